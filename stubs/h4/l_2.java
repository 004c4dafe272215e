// Stand-in for the Firebase Realtime Database (not served): the App Check token provider's handler and error callback.
package h4;

import app.messaging.AlternateTokenProvider;
import app.messaging.TokenTaskCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * With an AlternateTokenProvider: keeps each delivered source as its cached token. With a token
 * listener (an o8.d_2): passes a task's error message to it as TokenTaskCallback does.
 */
public final class l_2 implements Deferred.DeferredHandler, OnFailureListener {
    private final Object owner;

    public l_2(Object owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Provider provider) {
        ((AlternateTokenProvider) owner).cachedToken.set((g8.a_2) provider.get());
    }

    @Override
    public void onFailure(Exception error) {
        new TokenTaskCallback(owner).onFailure(error);
    }
}
