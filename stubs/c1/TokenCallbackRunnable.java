// Stand-in for the Firebase Realtime Database (not served): hands a token callback its answer.
package c1;

import m8.ConnectionTokenProvider;

public final class TokenCallbackRunnable implements Runnable {
    private final ConnectionTokenProvider.GetTokenCallback callback;
    private final String text;
    private final int kind;

    /** kind 2: text is an error message; otherwise a token. */
    public TokenCallbackRunnable(ConnectionTokenProvider.GetTokenCallback callback, String text, int kind) {
        this.callback = callback;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            callback.onError(text);
        } else {
            callback.onSuccess(text);
        }
    }
}
