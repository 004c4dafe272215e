/*
 * Receives a product-details query result, logs it, stores every returned entry in the manager's
 * skuDetailsMap, and posts a yes-or-no availability flag to the optional listener on the manager's
 * handler.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.d_2;

import java.util.List;

import logging.AppLogger;

public final class ProductDetailsQueryListener implements t2.j_2 {
    public final BillingManager manager;
    public final BillingManager.BillingListener listener;

    public ProductDetailsQueryListener(BillingManager manager, BillingManager.BillingListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void a(BillingResult billingResult, List productDetails) {
        manager.logBillingResult("TAG_BillingManager onProductDetailsResponse", billingResult);
        AppLogger.log("TAG_BillingManager onProductDetailsResponse size: " + productDetails.size());
        // Entries are keyed by their c field, so a later entry with the same c replaces an earlier
        // one.
        for (d_2 details : (List<d_2>) productDetails) {
            manager.skuDetailsMap.put(details.c, details);
        }
        // Example: a = 0 with an empty list gives false. The map is filled even when the listener
        // is null.
        final Boolean isAvailable = billingResult.a == 0 && !productDetails.isEmpty();
        if (listener != null) {
            manager.handler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onSkuDetailsAvailable(isAvailable);
                }
            });
        }
    }
}
