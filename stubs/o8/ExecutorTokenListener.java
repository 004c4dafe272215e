// Stand-in for the Firebase Realtime Database (not served): a token listener that answers a callback on an executor.
package o8;

import java.util.concurrent.Executor;

public class ExecutorTokenListener implements TokenProvider.GetTokenCompletionListener {
    public final Executor executor;
    public final m8.ConnectionTokenProvider.GetTokenCallback callback;

    public ExecutorTokenListener(Executor executor, m8.ConnectionTokenProvider.GetTokenCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    /** Hands the token (null for none) to the callback on the executor. */
    @Override
    public void onSuccess(String token) {
        executor.execute(new c1.TokenCallbackRunnable(callback, token, 1));
    }
}
