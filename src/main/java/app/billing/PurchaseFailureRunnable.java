/*
 * Posted by BillingManager.j for incomplete or null purchases; it calls onPurchase(purchase,
 * FALSE) on the manager's listener, read at run time.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

public final class PurchaseFailureRunnable implements Runnable {
    public final BillingManager manager;
    public final Purchase purchase;

    public PurchaseFailureRunnable(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        manager.listener.onPurchase(purchase, Boolean.FALSE);
    }
}
