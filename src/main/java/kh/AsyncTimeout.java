/*
 * Enforces timeouts on blocking calls with one shared background thread. enter() places this
 * object in a static list, sorted by expiry behind a sentinel head, and exit() removes it again. A
 * Watchdog thread waits on the class lock for the first entry's expiry, unlinks it and calls
 * timedOut(). If exit() finds the entry already gone, the timeout fired and an
 * InterruptedIOException results. Each enter() must be matched by an exit() before the next
 * enter(). The watchdog stops after 60 idle seconds, and the next enter() starts a new one.
 */
package kh;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class AsyncTimeout extends Timeout {
    /**
     * How long the watchdog waits on an empty queue before shutting down.
     */
    public static final long IDLE_TIMEOUT_MILLIS;
    public static final long IDLE_TIMEOUT_NANOS;
    // Head of the queue of pending timeouts, ordered by time remaining.
    public static AsyncTimeout head;
    /**
     * True from a queued enter() until removeFromQueue(); stays false when enter() had no timeout
     * or deadline to queue.
     */
    public boolean inQueue;
    /**
     * Link to the entry that expires next; null at the tail and after removal.
     */
    public AsyncTimeout next;
    /**
     * Absolute System.nanoTime() value at which this entry expires, set on each queued enter().
     */
    public long timeoutAt;

    // The caller must hold the AsyncTimeout.class lock.
    public static AsyncTimeout awaitTimeout() throws InterruptedException {
        // The first entry after the sentinel is always the one expiring soonest.
        AsyncTimeout asyncTimeout = head.next;
        long nanoTime = System.nanoTime();
        if (asyncTimeout == null) {
            // Returning head tells the watchdog to stop, but only if the queue is still empty and
            // the full idle time has passed; otherwise null makes it loop, as after a notify()
            // from enter().
            AsyncTimeout.class.wait(IDLE_TIMEOUT_MILLIS);
            if (head.next == null && System.nanoTime() - nanoTime >= IDLE_TIMEOUT_NANOS) {
                return head;
            }
            return null;
        }
        long waitNanos = asyncTimeout.timeoutAt - nanoTime;
        if (waitNanos > 0) {
            // Splits nanos into the two arguments wait() takes, so 2,500,000 ns waits 2 ms plus
            // 500,000 ns; returning null makes the caller recheck, since the front entry may have
            // changed meanwhile.
            AsyncTimeout.class.wait(waitNanos / 1000000, (int) (waitNanos % 1000000));
            return null;
        }
        // Unlinking the expired entry means removeFromQueue() later fails to find it and reports a
        // timeout.
        head.next = asyncTimeout.next;
        asyncTimeout.next = null;
        return asyncTimeout;
    }

    public final void enter() {
        // A second enter() without an exit() falls through to the exception below.
        if (!this.inQueue) {
            long timeoutNanos = this.timeoutNanos;
            boolean hasDeadline = this.hasDeadline;
            // With neither a timeout nor a deadline nothing is queued, and exit() later reports no
            // timeout.
            if (timeoutNanos != 0 || hasDeadline) {
                this.inQueue = true;
                synchronized (AsyncTimeout.class) {
                    if (head == null) {
                        // On first use, or after the previous watchdog stopped on idle, a new
                        // sentinel and thread are created.
                        head = new AsyncTimeout();
                        new Watchdog().start();
                    }
                    long nanoTime = System.nanoTime();
                    // Picks the earlier limit. At now=0 with a 5 s timeout and deadlineNanoTime() at
                    // 3 s, timeoutAt is 3 s.
                    if (timeoutNanos != 0 && hasDeadline) {
                        this.timeoutAt = nanoTime + Math.min(timeoutNanos, deadlineNanoTime() - nanoTime);
                    } else if (timeoutNanos != 0) {
                        this.timeoutAt = nanoTime + timeoutNanos;
                    } else if (hasDeadline) {
                        this.timeoutAt = deadlineNanoTime();
                    } else {
                        throw new AssertionError();
                    }
                    // Comparing remaining times relative to now, rather than absolute nanoTime
                    // values, stays correct even if nanoTime wraps.
                    long remaining = this.timeoutAt - nanoTime;
                    AsyncTimeout prev = head;
                    while (true) {
                        AsyncTimeout node = prev.next;
                        // Using >= places a new entry after existing ones with the same expiry, so
                        // equal timeouts fire in insertion order.
                        if (node != null && remaining >= node.timeoutAt - nanoTime) {
                            prev = prev.next;
                        } else {
                            this.next = prev.next;
                            prev.next = this;
                            // Only a new front entry shortens the watchdog's current wait, so only
                            // then is it woken.
                            if (prev == head) {
                                AsyncTimeout.class.notify();
                            }
                            break;
                        }
                    }
                }
                return;
            }
            return;
        }
        throw new IllegalStateException("Unbalanced enter/exit");
    }

    /**
     * Runs on the watchdog thread, outside the lock, when the timeout fires; the default does
     * nothing.
     */
    public void timedOut() {
    }

    static {
        long millis = TimeUnit.SECONDS.toMillis(60L);
        IDLE_TIMEOUT_MILLIS = millis;
        IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(millis);
    }

    /**
     * Returns cause unchanged if the timeout did not fire, otherwise a timeout exception with
     * cause attached.
     */
    public final IOException exitWrapping(IOException cause) {
        if (!removeFromQueue()) {
            return cause;
        }
        return newTimeoutException(cause);
    }

    public final void exit(boolean throwOnTimeout) throws IOException {
        // removeFromQueue() runs even when throwOnTimeout is false, so the entry leaves the queue
        // either way.
        if (removeFromQueue() && throwOnTimeout) {
            throw newTimeoutException(null);
        }
    }

    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException interruptedIOException = new InterruptedIOException("timeout");
        if (cause != null) {
            interruptedIOException.initCause(cause);
        }
        return interruptedIOException;
    }

    // Returns true if the timeout already fired and was taken off the queue.
    public final boolean removeFromQueue() {
        // Not queued, because enter() queued nothing or exit already ran, counts as not timed out.
        if (!this.inQueue) {
            return false;
        }
        this.inQueue = false;
        synchronized (AsyncTimeout.class) {
            for (AsyncTimeout asyncTimeout = head; asyncTimeout != null; asyncTimeout = asyncTimeout.next) {
                // The scan looks for this entry's predecessor; finding one means the watchdog has
                // not taken it yet.
                if (asyncTimeout.next == this) {
                    asyncTimeout.next = this.next;
                    this.next = null;
                    return false;
                }
            }
            return true;
        }
    }

    public static final class Watchdog extends Thread {
        public Watchdog() {
            super("Okio Watchdog");
            // As a daemon thread, a pending timeout never keeps the JVM alive.
            setDaemon(true);
        }

        @Override
        public final void run() {
            AsyncTimeout awaitTimeout;
            while (true) {
                try {
                    synchronized (AsyncTimeout.class) {
                        awaitTimeout = AsyncTimeout.awaitTimeout();
                        // Clearing head under the lock makes the next enter() start a new
                        // watchdog.
                        if (awaitTimeout == AsyncTimeout.head) {
                            AsyncTimeout.head = null;
                            return;
                        }
                    }
                    if (awaitTimeout != null) {
                        // Called outside the lock, so a slow timedOut() does not block enter() or
                        // exit() in other threads.
                        awaitTimeout.timedOut();
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
