// Stand-in for the Firebase Realtime Database (not served): a connection paused while any reason holds.
package m8;

import java.util.HashSet;
import java.util.Set;

public class PersistentConnectionImpl implements PersistentConnection {
    /** The reasons the connection is paused for. */
    public final Set<String> interruptReasons = new HashSet<>();

    /**
     * Only records the reason; Firebase's interrupt also closes the live connection.
     */
    public synchronized void interrupt(String reason) {
        interruptReasons.add(reason);
    }

    public synchronized void resume(String reason) {
        interruptReasons.remove(reason);
    }
}
