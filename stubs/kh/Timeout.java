// Stand-in for okio (not served): Timeout, a timeout and an optional deadline.
package kh;

import java.util.concurrent.TimeUnit;

public class Timeout {
    // Whether a deadline is set.
    public boolean hasDeadline;
    // Deadline as a System.nanoTime() value.
    public long deadlineNanoTime;
    // Timeout in nanos, 0 for none.
    public long timeoutNanos;

    public long deadlineNanoTime() {
        // Returns the field even when no deadline is set, where okio throws IllegalStateException.
        return deadlineNanoTime;
    }

    public Timeout timeout(long timeout, TimeUnit unit) {
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public Timeout deadlineNanoTime(long deadlineNanoTime) {
        hasDeadline = true;
        this.deadlineNanoTime = deadlineNanoTime;
        return this;
    }
}
