/*
 * Answers token requests from a token source cached in an atomic reference and fed by a deferred
 * provider. The constructor registers a TokenUpdateListener built on this object. getToken reads
 * the cache once and either attaches a u3.TokenSuccessListener and a TokenTaskCallback, both
 * wrapping the caller's listener, to the source's token task, or reports null.
 * addTokenChangeListener works apart from the cache: it hands an AuthTokenChangeAdapter to the
 * same deferred provider.
 */
package app.messaging;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.google.firebase.inject.Deferred;

import h4.AuthTokenChangeAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import o8.TokenProvider;

/**
 * Token provider that answers from the last token delivered by the injected provider.
 */
public final class AuthTokenProvider implements TokenProvider {
    /**
     * Used both to fill the cache and to register change listeners.
     */
    public final Deferred<e8.AuthTokenSource> tokenProvider;
    /**
     * Atomic, so a value stored on one thread is seen by getToken on another.
     */
    public final AtomicReference<e8.AuthTokenSource> cachedToken = new AtomicReference<>();

    public AuthTokenProvider(Deferred<e8.AuthTokenSource> tokenProvider) {
        this.tokenProvider = tokenProvider;

        // cachedToken is set by its field initializer before this body runs, so a delivery during
        // registration can already store a token.
        final TokenUpdateListener tokenUpdateListener = new TokenUpdateListener(this);
        this.tokenProvider.whenAvailable(tokenUpdateListener);
    }

    /**
     * The listener must be an o8.ExecutorTokenListener. forceRefresh does not affect which path is
     * taken.
     */
    @SuppressLint("TaskMainThread")
    @Override
    public void getToken(boolean forceRefresh, @NonNull TokenProvider.GetTokenCompletionListener listener) {
        // One read, so the check and the call below see the same source even if another thread
        // swaps it.
        e8.AuthTokenSource token = cachedToken.get();
        // With no token yet delivered, the listener gets null at once and no task is started.
        if (token != null) {
            // Success and failure reach the listener later through separate wrappers; getToken
            // itself returns at once.
            token.getToken()
                    .addOnSuccessListener(new u3.TokenSuccessListener(listener))
                    .addOnFailureListener(new TokenTaskCallback(listener));
            return;
        }

        listener.onSuccess(null);
    }

    /**
     * Each call registers another adapter, so calling it twice gives two deliveries per event.
     */
    @Override
    public void addTokenChangeListener(ExecutorService executor, TokenProvider.TokenChangeListener eventListener) {
        // whenAvailable runs the adapter once the provider is available, immediately if it already
        // is.
        final AuthTokenChangeAdapter eventListenerAdapter = new AuthTokenChangeAdapter(executor, eventListener);
        this.tokenProvider.whenAvailable(eventListenerAdapter);
    }
}
