/*
 * Receives the outcome of acknowledging one purchase and turns it into a main-thread onPurchase
 * call. The result is first logged through the manager; code 0 posts onPurchase(purchase, TRUE)
 * and any other code posts FALSE. BillingManager.j creates one per unacknowledged purchase and
 * also calls a directly when one of its own checks fails.
 */
package app.billing;

import android.os.Handler;

import com.android.billingclient.api.Purchase;

public final class AcknowledgeListener implements t2.b_2 {
    public final BillingManager manager;
    public final Purchase purchase;

    @Override
    public final void a(com.android.billingclient.api.BillingResult billingResult) {
        String str = "TAG_BillingManager handlePurchase onAcknowledgePurchaseResponse: ";
        manager.logBillingResult(str, billingResult);
        int responseCode = billingResult.a;
        Handler handler;
        Runnable runnable;
        if (responseCode == 0) {
            // If the manager has no listener when the result arrives, nothing is posted; the
            // runnable reads manager.listener again when it runs.
            if (manager.listener == null) {
                return;
            }
            handler = manager.handler;
            runnable = new Runnable() {
                @Override
                public final void run() {
                    manager.listener.onPurchase(purchase, Boolean.TRUE);
                }
            };
        } else {
            if (manager.listener == null) {
                return;
            }
            handler = manager.handler;
            runnable = new Runnable() {
                @Override
                public final void run() {
                    manager.listener.onPurchase(purchase, Boolean.FALSE);
                }
            };
        }
        handler.post(runnable);
    }

    public AcknowledgeListener(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }
}
