// Stand-in for the Firebase Realtime Database (not served): tells a listener the token of each delivered App Check source.
package h4;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.ExecutorService;

import o8.m0_2;

public final class z_2 implements Deferred.DeferredHandler {
    private final ExecutorService executor;
    private final m0_2.b_2 listener;

    public z_2(ExecutorService executor, m0_2.b_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void handle(Provider provider) {
        ((g8.a_2) provider.get()).b().addOnSuccessListener(result -> executor.execute(() -> listener.a(result.a)));
    }
}
