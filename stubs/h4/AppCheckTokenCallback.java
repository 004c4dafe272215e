// Stand-in for the Firebase Realtime Database (not served): the App Check token provider's handler and error callback.
package h4;

import app.messaging.AppCheckTokenProvider;
import app.messaging.TokenTaskCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * With an AppCheckTokenProvider: keeps each delivered source as its cached token. With a token
 * listener (an o8.ExecutorTokenListener): passes a task's error message to it as TokenTaskCallback does.
 */
public final class AppCheckTokenCallback implements Deferred.DeferredHandler, OnFailureListener {
    private final Object owner;

    public AppCheckTokenCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Provider provider) {
        ((AppCheckTokenProvider) owner).cachedToken.set((g8.AppCheckTokenSource) provider.get());
    }

    @Override
    public void onFailure(Exception error) {
        new TokenTaskCallback(owner).onFailure(error);
    }
}
