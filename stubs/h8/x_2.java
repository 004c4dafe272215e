// Stand-in for Firebase components (not served): a value delivered later to those who wait for it.
package h8;

import java.util.ArrayList;
import java.util.List;

import i9.a_2;
import i9.b_2;

public class x_2<T> implements a_2<T>, b_2<T> {
    private final List<a_2.a_3> handlers = new ArrayList<>();
    private T value;

    /** Hands this provider to the handler now if a value was delivered, and at each delivery. */
    public void a(a_2.a_3 handler) {
        boolean delivered;
        synchronized (this) {
            handlers.add(handler);
            delivered = value != null;
        }
        if (delivered) {
            handler.b(this);
        }
    }

    /** Delivers the value to every handler. */
    public void set(T value) {
        List<a_2.a_3> waiting;
        synchronized (this) {
            this.value = value;
            waiting = new ArrayList<>(handlers);
        }
        for (a_2.a_3 handler : waiting) {
            handler.b(this);
        }
    }

    @Override
    public synchronized T get() {
        return value;
    }
}
