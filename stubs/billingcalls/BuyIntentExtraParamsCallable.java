// Stand-in for the Play Billing library (not served): asks the store for the BUY_INTENT of a product, with the flow's extra params.
package billingcalls;

import android.os.Bundle;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.a_2;

import java.util.concurrent.Callable;

public final class BuyIntentExtraParamsCallable implements Callable<Bundle> {
    private final a_2 client;
    private final int apiVersion;
    private final String productId;
    private final String productType;
    private final Bundle extraParams;

    public BuyIntentExtraParamsCallable(a_2 client, int apiVersion, String productId, String productType,
            BillingFlowParams params, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        return client.h.getBuyIntent(apiVersion, client.f_4.getPackageName(), productId, productType, extraParams);
    }
}
