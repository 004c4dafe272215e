// Stand-in for the Play Billing library (not served): answers an acknowledgement that timed out.
package t2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import billinglog.BillingLogEntries;

public final class t_2 implements Runnable {
    private final a_2 client;
    private final b_2 listener;

    /** kind: which call timed out (0: acknowledge, the only one). */
    public t_2(a_2 client, b_2 listener, int kind) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        client.g.log(BillingLogEntries.create(24, 3, f_2.k));
        listener.a(f_2.k);
    }
}
