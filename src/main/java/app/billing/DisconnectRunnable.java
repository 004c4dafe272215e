/*
 * Calls onBillingServiceDisconnected on the manager's listener, read when the runnable runs.
 */
package app.billing;

public final class DisconnectRunnable implements Runnable {
    public final BillingManager manager;

    public DisconnectRunnable(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.listener.onBillingServiceDisconnected();
    }
}
