/*
 * Task continuation that drops a key from a request deduplicator's map once the task finishes,
 * then passes the same task on.
 */
package app.messaging;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import o9.RequestDeduplicator;

public final class MapEntryRemover implements Continuation {
    public final Object store;
    public final Object key;

    public MapEntryRemover(Object store, Object key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public final Object then(Task task) {
        RequestDeduplicator store = (RequestDeduplicator) this.store;
        String key = (String) this.key;
        // Locking on the store serializes this removal with other code synchronized on the same
        // object.
        synchronized (store) {
            store.requests.remove(key);
        }
        return task;
    }
}
