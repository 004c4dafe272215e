// Stand-in for Firebase App Check (not served): a token source.
package g8;

import com.google.android.gms.tasks.Task;

public interface AppCheckTokenSource {
    Task<f8.AppCheckTokenResult> getToken();
}
