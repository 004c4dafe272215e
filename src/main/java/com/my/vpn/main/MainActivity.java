/*
 * Inflates activity_main and keeps AppData's resume flag true only between onResume and onPause.
 */
package com.my.vpn.main;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.my.vpn.app.AppData;
import com.vpn.proxyshieldvpn.R;

/**
 * The launcher screen: its navigation host starts with MainFragment, which reads this intent's
 * action.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super, once the activity has resumed.
        AppData.INSTANCE.setResume(true);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause(), so code that reacts to the pause already sees false.
        AppData.INSTANCE.setResume(false);
        super.onPause();
    }
}
