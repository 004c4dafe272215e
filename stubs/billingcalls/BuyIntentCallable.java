// Stand-in for the Play Billing library (not served): asks the store for the BUY_INTENT of a product.
package billingcalls;

import android.os.Bundle;

import com.android.billingclient.api.a_2;

import java.util.concurrent.Callable;

public final class BuyIntentCallable implements Callable<Bundle> {
    private final a_2 client;
    private final String productId;
    private final String productType;

    /** flags: unused by the store (0). */
    public BuyIntentCallable(a_2 client, String productId, String productType, int flags) {
        this.client = client;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return client.h.getBuyIntent(3, client.f_4.getPackageName(), productId, productType, null);
    }
}
