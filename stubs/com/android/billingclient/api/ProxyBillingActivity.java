// Stand-in for the Play Billing library (not served): the activity that starts the store's BUY_INTENT.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import playbilling.PlayBillingLog;

/** The store answers the purchase with a PURCHASES_UPDATED broadcast to the app. */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            // Sends the intent and finishes at once, while the library's activity starts it for a
            // result.
            buyIntent.send();
        } catch (PendingIntent.CanceledException e) {
            PlayBillingLog.logWithCause("ProxyBillingActivity", "Got exception while trying to start a purchase flow.", e);
        }
        finish();
    }
}
