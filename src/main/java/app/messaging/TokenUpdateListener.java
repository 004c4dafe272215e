package app.messaging;

/**
 * Stores each value the provider delivers as the current cached token, replacing any earlier one.
 */
public final class TokenUpdateListener implements i9.a_2.a_3 {
    public final FcmTokenProvider tokenProvider;

    public TokenUpdateListener(FcmTokenProvider provider) {
        this.tokenProvider = provider;
    }

    @Override
    public final void b(i9.b_2 event) {
        this.tokenProvider.cachedToken.set((e8.a_2) event.get());
    }
}
