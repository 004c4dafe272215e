// Stand-in for Firebase Remote Config (not served): the fetch step of a fetch.
package s9;

import com.google.firebase.remoteconfig.internal.b_2;

import java.util.Map;

import m6.a_2;
import m6.i_2;

/**
 * Given the task of the last fetched values: serves them while the last fetch is younger than
 * ttl seconds, else fetches through the handler with the headers (a failed fetch fails the task).
 */
public class g_2 implements a_2<Map<String, String>, i_2<Map<String, String>>> {
    private final b_2 handler;
    private final long ttl;
    private final Map<String, String> headers;

    public g_2(b_2 handler, long ttl, Map<String, String> headers) {
        this.handler = handler;
        this.ttl = ttl;
        this.headers = headers;
    }

    @Override
    public i_2<Map<String, String>> g(i_2<Map<String, String>> cached) {
        long last = handler.g.a.getLong("last_fetch_time_in_millis", 0);
        if (cached.getResult() != null && System.currentTimeMillis() - last < ttl * 1000) {
            return cached;
        }
        try {
            return i_2.forResult(handler.a(headers));
        } catch (Exception e) {
            return i_2.forException(e);
        }
    }
}
