/*
 * Serves tokens from a source held in an atomic cache, fed through a deferred provider. The
 * constructor registers an AppCheckTokenCallback built on this object with whenAvailable. getToken
 * reads the cache and either chains the source's token task to a CombinedCallback and an
 * AppCheckTokenCallback around the caller's listener, or answers null. Change listeners are
 * registered separately on the same deferred provider and never touch the cache. This class never
 * writes cachedToken itself.
 */
package app.messaging;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.google.firebase.inject.Deferred;

import h4.AppCheckTokenCallback;
import h4.AppCheckTokenChangeAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import o8.TokenProvider;

/**
 * Same shape as AuthTokenProvider, keyed on g8.AppCheckTokenSource values.
 */
public final class AppCheckTokenProvider implements TokenProvider {
    public final Deferred<g8.AppCheckTokenSource> tokenProvider;
    /**
     * The atomic reference lets getToken on any thread see a source stored from another.
     */
    public final AtomicReference<g8.AppCheckTokenSource> cachedToken = new AtomicReference<>();

    public AppCheckTokenProvider(Deferred<g8.AppCheckTokenSource> tokenProvider){
        this.tokenProvider = tokenProvider;

        // cachedToken is set by its field initializer before this body runs.
        final AppCheckTokenCallback tokenUpdateListener = new AppCheckTokenCallback(this);
        this.tokenProvider.whenAvailable(tokenUpdateListener);
    }

    @SuppressLint("TaskMainThread")
    @Override
    public void getToken(boolean forceRefresh, @NonNull TokenProvider.GetTokenCompletionListener listener) {
        // Read once, so the null check and the call below use the same source even if it is
        // replaced meanwhile.
        g8.AppCheckTokenSource token = cachedToken.get();
        // With nothing cached, the listener gets null at once and getToken() is not called.
        if (token != null) {
            // The result arrives asynchronously, after getToken has returned. forceRefresh plays
            // no part, since the source's getToken() takes no argument.
            token.getToken()
                    .addOnSuccessListener(new CombinedCallback(listener))
                    .addOnFailureListener(new AppCheckTokenCallback(listener));
            return;
        }

        listener.onSuccess(null);
    }

    /**
     * Each call registers an additional adapter.
     */
    @Override
    public void addTokenChangeListener(ExecutorService executor, TokenProvider.TokenChangeListener eventListener) {
        // whenAvailable runs the adapter once the provider is available, at once if it already is.
        final AppCheckTokenChangeAdapter eventListenerAdapter = new AppCheckTokenChangeAdapter(executor, eventListener);
        this.tokenProvider.whenAvailable(eventListenerAdapter);
    }
}
