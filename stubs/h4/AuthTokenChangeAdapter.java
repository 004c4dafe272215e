// Stand-in for the Firebase Realtime Database (not served): tells a listener the token of each delivered source.
package h4;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

import o8.TokenProvider;

public final class AuthTokenChangeAdapter implements Deferred.DeferredHandler {
    private final ExecutorService executor;
    private final TokenProvider.TokenChangeListener listener;

    public AuthTokenChangeAdapter(ExecutorService executor, TokenProvider.TokenChangeListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void handle(Provider provider) {
        ((e8.AuthTokenSource) provider.get()).getToken().addOnSuccessListener(token -> executor.execute(() -> listener.onTokenChange(token)));
    }
}
