// Stand-in for the Firebase Realtime Database (not served): tells a listener the token of each delivered App Check source.
package h4;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

import o8.TokenProvider;

public final class AppCheckTokenChangeAdapter implements Deferred.DeferredHandler {
    private final ExecutorService executor;
    private final TokenProvider.TokenChangeListener listener;

    public AppCheckTokenChangeAdapter(ExecutorService executor, TokenProvider.TokenChangeListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void handle(Provider provider) {
        ((g8.AppCheckTokenSource) provider.get()).getToken().addOnSuccessListener(result -> executor.execute(() -> listener.onTokenChange(result.token)));
    }
}
