package app.messaging;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.inject.Deferred;

import h4.y_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import o8.m0_2;

/**
 * Token provider that answers from the last token delivered by the injected provider.
 */
public final class FcmTokenProvider implements m0_2 {
    public final Deferred<e8.a_2> tokenProvider;
    public final AtomicReference<e8.a_2> cachedToken = new AtomicReference<>();

    public FcmTokenProvider(Deferred<e8.a_2> tokenProvider) {
        this.tokenProvider = tokenProvider;

        // cachedToken is set by its field initializer before this body runs, so a delivery during
        // registration can already store a token.
        final TokenUpdateListener tokenUpdateListener = new TokenUpdateListener(this);
        this.tokenProvider.whenAvailable(tokenUpdateListener);
    }

    /**
     * The listener must be an o8.d_2. forceRefresh does not affect which path is taken.
     */
    @SuppressLint("TaskMainThread")
    @Override
    public void a(boolean forceRefresh, @NonNull m0_2.a_2 listener) {
        e8.a_2 token = cachedToken.get();
        // With no token yet delivered, the listener gets null at once and no task is started.
        if (token != null) {
            Task tokenTask = token.getToken();
            tokenTask
                    .addOnSuccessListener(new u3.d_2(listener))
                    .addOnFailureListener(new TokenTaskCallback(listener));
            return;
        }

        ((o8.d_2) listener).a(null);
    }

    /**
     * Each call registers another adapter, so calling it twice gives two deliveries per event.
     */
    @Override
    public void b(ExecutorService executor, m0_2.b_2 eventListener) {
        final Deferred<e8.a_2> tokenProvider = this.tokenProvider;
        final y_2 eventListenerAdapter = new y_2(executor, eventListener);
        tokenProvider.whenAvailable(eventListenerAdapter);
    }
}
