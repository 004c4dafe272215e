// Stand-in for the Firebase Realtime Database (not served): a place in the tree.
package database;

public class DatabaseReference {
    private final DatabaseProvider database;
    private final String path;

    DatabaseReference(DatabaseProvider database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    /** Writes value here, then tells the listener the error (null on success). */
    public void setValue(Object value, CompletionListener listener) {
        Exception error = database.failure;
        if (error == null) {
            database.put(path, value);
        }
        listener.onComplete(error);
    }

    /** Reads the value here once and hands it to the listener (or the database error). */
    public void addListener(ValueListener listener) {
        Exception error = database.failure;
        if (error != null) {
            listener.onCancelled(error);
        } else {
            // Called once with the current value; the library's value listeners fire again at each
            // later change.
            listener.onDataChange(new DataSnapshot(database.get(path)));
        }
    }

    public interface CompletionListener {
        void onComplete(Exception error);
    }

    public interface ValueListener {
        void onDataChange(DataSnapshot data);

        void onCancelled(Exception error);
    }
}
