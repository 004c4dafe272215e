// Stand-in for the Play Billing library (not served): acknowledges a purchase at the store.
package t2;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.concurrent.Callable;

import playbilling.PlayBillingLog;

public final class s_2 implements Callable<Void> {
    private final a_2 client;
    private final t2.a_2 params;
    private final b_2 listener;

    public s_2(a_2 client, t2.a_2 params, b_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        BillingResult result = new BillingResult();
        try {
            Bundle answer = client.h.acknowledgePurchase(9, client.f_4.getPackageName(), params.a);
            result.a = PlayBillingLog.getResponseCode(answer, "BillingClient");
            result.b = PlayBillingLog.getDebugMessage(answer, "BillingClient");
        } catch (Exception e) {
            PlayBillingLog.logWithCause("BillingClient", "Error acknowledge purchase!", e);
            result = f_2.j;
        }
        listener.a(result);
        return null;
    }
}
