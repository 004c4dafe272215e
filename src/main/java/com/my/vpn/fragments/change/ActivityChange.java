/*
 * An activity that only shows the change layout. Callers open it through the static helper so that
 * its result goes back to the launcher they registered.
 */
package com.my.vpn.fragments.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.vpn.proxyshieldvpn.R;

public class ActivityChange extends AppCompatActivity {
    public static void startActivityForResult(Activity activity, ActivityResultLauncher<Intent> launcher) {
        // The explicit intent carries no extras, so the screen starts with nothing passed in.
        launcher.launch(new Intent(activity, ActivityChange.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
    }
}
