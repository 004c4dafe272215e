// Stand-in for okio (not served): Timeout, a timeout and an optional deadline.
package kh;

import java.util.concurrent.TimeUnit;

public class y_2 {
    // Whether a deadline is set.
    public boolean a;
    // Deadline as a System.nanoTime() value.
    public long b;
    // Timeout in nanos, 0 for none.
    public long c;

    public long c() {
        return b;
    }

    public y_2 timeout(long timeout, TimeUnit unit) {
        c = unit.toNanos(timeout);
        return this;
    }

    public y_2 deadlineNanoTime(long deadlineNanoTime) {
        a = true;
        b = deadlineNanoTime;
        return this;
    }
}
