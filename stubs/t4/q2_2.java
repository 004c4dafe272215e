// Stand-in for Google Mobile Ads (not served): the listener that ends initialisation.
package t4;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import r4.b_2;
import r4.c_2;

public final class q2_2 {
    final r2_2 manager;

    public q2_2(r2_2 manager) {
        this.manager = manager;
    }

    /** On the main looper: marks the manager initialised and tells the waiting listeners. */
    public void a(b_2 status) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<c_2> listeners;
            synchronized (manager.a) {
                manager.c = false;
                manager.d = true;
                listeners = new ArrayList<>(manager.b);
                manager.b.clear();
            }
            for (c_2 listener : listeners) {
                listener.a(status);
            }
        });
    }
}
