// Stand-in for the Firebase Realtime Database (not served): a connection paused while any reason holds.
package m8;

import java.util.HashSet;
import java.util.Set;

public class o_2 implements g_2 {
    /** The reasons the connection is paused for. */
    public final Set<String> a = new HashSet<>();

    public synchronized void c(String reason) {
        a.add(reason);
    }

    public synchronized void h(String reason) {
        a.remove(reason);
    }
}
