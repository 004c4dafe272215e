/*
 * Posted by BillingManager.j for an already acknowledged purchase; it calls onPurchase(purchase,
 * TRUE) on the manager's listener, read when it runs.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

public final class PurchaseSuccessRunnable implements Runnable {
    public final BillingManager manager;
    public final Purchase purchase;

    public PurchaseSuccessRunnable(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        manager.listener.onPurchase(purchase, Boolean.TRUE);
    }
}
