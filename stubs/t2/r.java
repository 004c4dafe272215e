// Stand-in for the Play Billing library (not served): queries product details from the store.
package t2;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import playbilling.PlayBillingLog;

public final class r implements Callable<Void> {
    private final a_2 client;
    private final e_2 params;
    private final j_2 listener;

    public r(a_2 client, e_2 params, j_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        ArrayList<String> ids = new ArrayList<>();
        for (e_2.b_2 product : params.a) {
            ids.add(product.a);
        }
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", ids);
        BillingResult result = new BillingResult();
        ArrayList<d_2> details = new ArrayList<>();
        try {
            Bundle answer = client.h.getSkuDetails(17, client.f_4.getPackageName(), params.a.get(0).b, request);
            result.a = PlayBillingLog.getResponseCode(answer, "BillingClient");
            result.b = PlayBillingLog.getDebugMessage(answer, "BillingClient");
            for (String json : answer.getStringArrayList("DETAILS_LIST")) {
                details.add(new d_2(json));
            }
        } catch (Exception e) {
            PlayBillingLog.logWithCause("BillingClient", "queryProductDetailsAsync got an exception.", e);
            result = f_2.h;
            details.clear();
        }
        listener.a(result, details);
        return null;
    }
}
