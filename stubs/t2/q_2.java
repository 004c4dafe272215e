// Stand-in for the Play Billing library (not served): holds the client's PURCHASES_UPDATED receiver.
package t2;

import android.content.Context;

public final class q_2 {
    public final Context t;
    public final p_2 u;

    public q_2(Context context, h_2 listener) {
        t = context;
        u = new p_2(listener);
    }

    /** Unregisters the receiver. */
    public void c() {
        u.b(t);
    }
}
