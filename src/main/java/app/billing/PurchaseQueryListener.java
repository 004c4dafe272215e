/*
 * Decides whether any owned purchase contains one of the six product ids that BillingManager
 * requests, and posts the answer on the manager's main-thread handler. The first matching id posts
 * isPurchased(true) with the whole list and stops. A list with no match, including an empty one,
 * posts isPurchased(false). A null list posts nothing, and no answer is posted when the listener
 * captured at construction is null.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

public final class PurchaseQueryListener implements t2.g_2 {
    public final BillingManager.BillingListener listener;
    public final BillingManager manager;

    @Override
    public final void a(@NonNull List purchases) {
        String logTag = "TAG_BillingManager checkPurchases purchasesList: ";
        AppLogger.log(logTag + purchases);
        if (purchases == null) return;

        for (Purchase purchase : (List<Purchase>) purchases) {
            for (String sku : (ArrayList<String>) (ArrayList) purchase.a()) {
                // These ids must match the array in BillingManager.onSetupResult for a product to
                // count as owned.
                if (sku.equals("noads")
                        ||
                        sku.equals("sk_id_year")
                        ||
                        sku.equals("sku_id_4")
                        ||
                        sku.equals("sku_id_5")
                        ||
                        sku.equals("SKU_ID_3")
                        ||
                        sku.equals("sku_id_6")
                ) {
                    if (listener != null) {
                        manager.handler.post(new PurchasesFoundRunnable(this, purchases));
                    }
                    return;
                }
            }
        }

        if (listener != null) {
            manager.handler.post(new PurchasesNotFoundRunnable(this, purchases));
        }
    }

    public PurchaseQueryListener(BillingManager billingManager, BillingManager.BillingListener billingListener) {
        manager = billingManager;
        listener = billingListener;
    }
}
