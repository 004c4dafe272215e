// Stand-in for Firebase Remote Config (not served): the step that ends a fetch with no result.
package h4;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class p_2 implements SuccessContinuation<Map<String, String>, Void> {
    public static final p_2 v = new p_2();

    @Override
    public Task<Void> then(Map<String, String> fetched) {
        return Tasks.forResult(null);
    }
}
