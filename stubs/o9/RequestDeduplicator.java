// Stand-in for Firebase Messaging (not served): the requests in flight, by key, so that one serves all who ask.
package o9;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Only holds the map; Firebase Messaging's also starts and forgets requests.
 */
public class RequestDeduplicator {
    public final Map<String, Task<?>> requests = new HashMap<>();
}
