// Stand-in for Firebase Messaging (not served): the topic subscriber, which syncs the pending topic operations.
package o9;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class h0_2 {
    /** The pending topic operations. */
    public final Operations h = new Operations();
    /** Whether a sync is started and not yet done. */
    public boolean g;

    /** Starts a sync after delaySeconds, on the main thread: it takes the pending operations off h. */
    public void g(int delaySeconds) {
        synchronized (this) {
            g = true;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (h) {
                h.b.clear();
            }
            synchronized (this) {
                g = false;
            }
        }, delaySeconds * 1000L);
    }

    public static class Operations {
        public final ArrayDeque<String> b = new ArrayDeque<>();

        /** The next pending operation, null when none. */
        public synchronized String a() {
            return b.peek();
        }
    }
}
