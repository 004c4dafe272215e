// Stand-in for Firebase Remote Config (not served): the step that ends a fetch with no result.
package h4;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class NoResultContinuation implements SuccessContinuation<Map<String, String>, Void> {
    public static final NoResultContinuation INSTANCE = new NoResultContinuation();

    @Override
    public Task<Void> then(Map<String, String> fetched) {
        return Tasks.forResult(null);
    }
}
