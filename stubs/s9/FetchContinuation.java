// Stand-in for Firebase Remote Config (not served): the fetch step of a fetch.
package s9;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Map;

/**
 * Given the task of the last fetched values: serves them while the last fetch is younger than
 * ttl seconds, else fetches through the handler with the headers (a failed fetch fails the task).
 */
public class FetchContinuation implements Continuation<Map<String, String>, Task<Map<String, String>>> {
    private final ConfigFetchHandler handler;
    private final long ttl;
    private final Map<String, String> headers;

    public FetchContinuation(ConfigFetchHandler handler, long ttl, Map<String, String> headers) {
        this.handler = handler;
        this.ttl = ttl;
        this.headers = headers;
    }

    @Override
    public Task<Map<String, String>> then(Task<Map<String, String>> cached) {
        long last = handler.metadata.preferences.getLong("last_fetch_time_in_millis", 0);
        if (cached.getResult() != null && System.currentTimeMillis() - last < ttl * 1000) {
            return cached;
        }
        try {
            return Tasks.forResult(handler.fetch(headers));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
