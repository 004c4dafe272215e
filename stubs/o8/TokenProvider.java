// Stand-in for the Firebase Realtime Database (not served): a source of access tokens.
package o8;

import java.util.concurrent.ExecutorService;

public interface TokenProvider {
    /** Gets the current token for the listener. */
    void getToken(boolean forceRefresh, GetTokenCompletionListener listener);

    /** Registers a listener told of new tokens on the executor. */
    void addTokenChangeListener(ExecutorService executor, TokenChangeListener listener);

    /**
     * Lacks onError, which the Realtime Database's listener has.
     */
    interface GetTokenCompletionListener {
        void onSuccess(String token);
    }

    interface TokenChangeListener {
        void onTokenChange(String token);
    }
}
