/*
 * Copies the auth token source from a deferred provider into the token provider's cache once that
 * dependency becomes available.
 */
package app.messaging;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class TokenUpdateListener implements Deferred.DeferredHandler {
    public final AuthTokenProvider tokenProvider;

    public TokenUpdateListener(AuthTokenProvider provider) {
        this.tokenProvider = provider;
    }

    @Override
    public final void handle(Provider event) {
        this.tokenProvider.cachedToken.set((e8.AuthTokenSource) event.get());
    }
}
