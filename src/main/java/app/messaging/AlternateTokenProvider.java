package app.messaging;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.inject.Deferred;

import h4.l_2;
import h4.z_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import o8.m0_2;

/**
 * Same shape as FcmTokenProvider, keyed on g8.a_2 values.
 */
public final class AlternateTokenProvider implements m0_2 {
    public final Deferred<g8.a_2> tokenProvider;
    public final AtomicReference<g8.a_2> cachedToken = new AtomicReference<>();

    public AlternateTokenProvider(Deferred<g8.a_2> tokenProvider){
        this.tokenProvider = tokenProvider;

        // cachedToken is set by its field initializer before this body runs.
        final l_2 deregistrationListener = new l_2(this);
        this.tokenProvider.whenAvailable(deregistrationListener);
    }

    @SuppressLint("TaskMainThread")
    @Override
    public void a(boolean forceRefresh, @NonNull m0_2.a_2 listener) {
        g8.a_2 token = cachedToken.get();
        // With nothing cached, the listener gets null at once and b() is not called.
        if (token != null) {
            Task deregistrationTask = token.b();
            deregistrationTask
                    .addOnSuccessListener(new CombinedCallback(listener))
                    .addOnFailureListener(new l_2(listener));
            return;
        }

        ((o8.d_2) listener).a(null);
    }

    /**
     * Each call registers an additional adapter.
     */
    @Override
    public void b(ExecutorService executor, m0_2.b_2 eventListener) {
        final Deferred<g8.a_2> tokenProvider = this.tokenProvider;
        final z_2 eventListenerAdapter = new z_2(executor, eventListener);
        tokenProvider.whenAvailable(eventListenerAdapter);
    }
}
