// Stand-in for Firebase Auth (not served): a token source; its task's result is the token.
package e8;

import com.google.android.gms.tasks.Task;

public interface AuthTokenSource {
    Task<String> getToken();
}
