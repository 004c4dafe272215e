// Stand-in for the Play Billing library (not served): answers a product details query that timed out.
package f2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;

import billinglog.BillingLogEntries;
import t2.j_2;

public final class m_2 implements Runnable {
    private final a_2 client;
    private final j_2 listener;

    /** kind: which call timed out (1: product details, the only one). */
    public m_2(a_2 client, j_2 listener, int kind) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        client.g.log(BillingLogEntries.create(24, 7, f_2.k));
        listener.a(f_2.k, new ArrayList());
    }
}
