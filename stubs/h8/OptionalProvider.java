// Stand-in for Firebase components' OptionalProvider (package-private in the served library): a value delivered later to those who wait for it.
package h8;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.List;

public class OptionalProvider<T> implements Deferred<T>, Provider<T> {
    private final List<Deferred.DeferredHandler<T>> handlers = new ArrayList<>();
    private T value;

    /** Hands this provider to the handler now if a value was delivered, and at each delivery. */
    @Override
    public void whenAvailable(Deferred.DeferredHandler<T> handler) {
        boolean delivered;
        synchronized (this) {
            handlers.add(handler);
            delivered = value != null;
        }
        if (delivered) {
            handler.handle(this);
        }
    }

    /** Delivers the value to every handler. */
    public void set(T value) {
        List<Deferred.DeferredHandler<T>> waiting;
        synchronized (this) {
            // Each call notifies every handler again; the library's set takes a Provider and
            // throws IllegalStateException on a second call.
            this.value = value;
            waiting = new ArrayList<>(handlers);
        }
        for (Deferred.DeferredHandler<T> handler : waiting) {
            handler.handle(this);
        }
    }

    @Override
    public synchronized T get() {
        return value;
    }
}
