// Stand-in for the Firebase Realtime Database (not served): one in-memory tree for the process.
package database;

import java.util.HashMap;
import java.util.Map;

/**
 * The tree is a Map of child name to node; a node is a Map, a leaf any value. Paths are child
 * names joined by "/". While failure is set, every read and write fails with it.
 */
public class DatabaseProvider {
    private static final DatabaseProvider instance = new DatabaseProvider();

    public final Map<String, Object> root = new HashMap<>();
    public volatile Exception failure;

    public static DatabaseProvider getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The node or value at path, null when absent. */
    public synchronized Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node;
    }

    /** Puts value at path, making the nodes on the way. */
    @SuppressWarnings("unchecked")
    public synchronized void put(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        // Keys are not checked and null is kept as an entry; the library rejects keys holding '.',
        // '#', '$', '[' or ']' and takes null as a delete.
        node.put(keys[keys.length - 1], value);
    }
}
