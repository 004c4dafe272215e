// Stand-in for the Play Billing library (not served): the receiver of the store's PURCHASES_UPDATED answer.
package t2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import playbilling.PlayBillingLog;

public final class p_2 extends BroadcastReceiver {
    private final h_2 listener;
    private boolean registered;

    p_2(h_2 listener) {
        this.listener = listener;
    }

    public void a(Context context, IntentFilter filter) {
        if (!registered) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            registered = true;
        }
    }

    void b(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        BillingResult result = new BillingResult();
        result.a = PlayBillingLog.getResponseCode(extras, "BillingBroadcastManager");
        result.b = PlayBillingLog.getDebugMessage(extras, "BillingBroadcastManager");
        List<Purchase> purchases = null;
        // Signatures are not read; Play Billing pairs each purchase with its entry in
        // INAPP_DATA_SIGNATURE_LIST.
        ArrayList<String> data = intent.getStringArrayListExtra("INAPP_PURCHASE_DATA_LIST");
        if (data != null) {
            purchases = new ArrayList<>();
            try {
                for (String json : data) {
                    purchases.add(new Purchase(json));
                }
            } catch (JSONException e) {
                PlayBillingLog.logWithCause("BillingBroadcastManager", "Got JSONException while parsing purchase data", e);
                purchases = null;
            }
        }
        listener.j(result, purchases);
    }
}
