/*
 * Calls isPurchased(true) with the full queried list, not only the matching purchase, on the
 * listener the owning PurchaseQueryListener captured.
 */
package app.billing;

import java.util.List;

public final class PurchasesFoundRunnable implements Runnable {

    public final PurchaseQueryListener owner;
    public final List purchases;

    @Override
    public final void run() {
        owner.listener.isPurchased(true, purchases);
    }

    public PurchasesFoundRunnable(PurchaseQueryListener listener, List purchases) {
        owner = listener;
        this.purchases = purchases;
    }
}
