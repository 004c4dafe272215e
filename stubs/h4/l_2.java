// Stand-in for the Firebase Realtime Database (not served): the App Check token provider's handler and error callback.
package h4;

import app.messaging.AlternateTokenProvider;
import app.messaging.TokenTaskCallback;

import com.google.android.gms.tasks.OnFailureListener;

import i9.a_2;
import i9.b_2;

/**
 * With an AlternateTokenProvider: keeps each delivered source as its cached token. With a token
 * listener (an o8.d_2): passes a task's error message to it as TokenTaskCallback does.
 */
public final class l_2 implements a_2.a_3, OnFailureListener {
    private final Object owner;

    public l_2(Object owner) {
        this.owner = owner;
    }

    @Override
    public void b(b_2 provider) {
        ((AlternateTokenProvider) owner).cachedToken.set((g8.a_2) provider.get());
    }

    @Override
    public void onFailure(Exception error) {
        new TokenTaskCallback(owner).onFailure(error);
    }
}
