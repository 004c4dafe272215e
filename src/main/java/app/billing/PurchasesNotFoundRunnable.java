/*
 * Calls isPurchased(false) with the queried list, which may be empty, on the listener the owning
 * PurchaseQueryListener captured.
 */
package app.billing;

import java.util.List;

public final class PurchasesNotFoundRunnable implements Runnable {

    public final PurchaseQueryListener owner;
    public final List purchases;

    @Override
    public final void run() {
        owner.listener.isPurchased(false, purchases);
    }

    public PurchasesNotFoundRunnable(PurchaseQueryListener listener, List purchases) {
        owner = listener;
        this.purchases = purchases;
    }
}
