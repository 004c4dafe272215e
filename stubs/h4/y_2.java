// Stand-in for the Firebase Realtime Database (not served): tells a listener the token of each delivered source.
package h4;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

import o8.m0_2;

public final class y_2 implements Deferred.DeferredHandler {
    private final ExecutorService executor;
    private final m0_2.b_2 listener;

    public y_2(ExecutorService executor, m0_2.b_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void handle(Provider provider) {
        ((e8.a_2) provider.get()).getToken().addOnSuccessListener(token -> executor.execute(() -> listener.a(token)));
    }
}
