// Stand-in for Firebase Messaging (not served): the topic subscriber, which syncs the pending topic operations.
package o9;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class TopicsSubscriber {
    /** The pending topic operations. */
    public final Operations operations = new Operations();
    /** Whether a sync is started and not yet done. */
    public boolean syncScheduledOrRunning;

    /** Starts a sync after delaySeconds, on the main thread: it clears the pending operations. */
    public void syncWithDelaySeconds(int delaySeconds) {
        synchronized (this) {
            syncScheduledOrRunning = true;
        }
        // Drops the pending operations unsent; Firebase Messaging's sync sends each to the server
        // first.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (operations) {
                operations.pending.clear();
            }
            synchronized (this) {
                syncScheduledOrRunning = false;
            }
        }, delaySeconds * 1000L);
    }

    public static class Operations {
        public final ArrayDeque<String> pending = new ArrayDeque<>();

        /** The next pending operation, null when none. */
        public synchronized String nextOperation() {
            return pending.peek();
        }
    }
}
