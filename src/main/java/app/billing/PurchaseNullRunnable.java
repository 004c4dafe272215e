/*
 * Posted from logBillingResult on code 7 for the purchase matching purchasedSku; it calls
 * onPurchase with a null flag on the listener read at run time.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

public final class PurchaseNullRunnable implements Runnable {
    public final BillingManager owner;
    public final Purchase purchase;

    public PurchaseNullRunnable(BillingManager owner, Purchase purchase) {
        this.owner = owner;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        owner.listener.onPurchase(purchase, null);
    }
}
