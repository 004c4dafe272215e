/*
 * An activity that only inflates the premium layout on creation, with a public request code of
 * zero for callers.
 */
package com.my.vpn.premium;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vpn.proxyshieldvpn.R;

public class ActivityPremium extends AppCompatActivity {
    public static final int REQUEST_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
    }

}
