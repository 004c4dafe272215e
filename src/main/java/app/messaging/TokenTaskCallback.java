package app.messaging;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;

import o8.m0_2;

import o9.h0_2;

/**
 * One class serves two callbacks, and the owner's type must match the method used: e() needs a
 * FirebaseMessaging, c() a listener that is an o8.d_2. Any other owner throws ClassCastException.
 */
public final class TokenTaskCallback implements OnFailureListener, OnSuccessListener {
    public final Object owner;

    public TokenTaskCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.owner;
        h0_2 tokenManager = (h0_2) result;
        // Nothing happens unless both checks pass.
        if (messaging.g.b() && tokenManager.h.a() != null) {
            boolean isNewTopic = false;
            synchronized (tokenManager) {
                isNewTopic = tokenManager.g;
            }
            // The flag is read under the manager's lock, and g(0) runs only when it was false.
            if (!isNewTopic) {
                tokenManager.g(0);
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        m0_2.a_2 listener = (m0_2.a_2) this.owner;
        // The message may be null. It is passed on through the listener's own executor, not on the
        // failing thread.
        String message = exception.getMessage();
        o8.d_2 completionListener = (o8.d_2) listener;
        Executor executor = completionListener.a;
        m8.d_2.a_2 callback = completionListener.b;
        executor.execute(new c1.b_2(callback, message, 2));
    }
}
