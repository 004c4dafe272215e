package app.messaging;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import o9.TopicsSubscriber;

/**
 * One class serves two callbacks, and the owner's type must match the method used: onSuccess()
 * needs a FirebaseMessaging, onFailure() a listener that is an o8.ExecutorTokenListener. Any other
 * owner throws ClassCastException.
 */
public final class TokenTaskCallback implements OnFailureListener, OnSuccessListener {
    public final Object owner;

    public TokenTaskCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.owner;
        TopicsSubscriber topicsSubscriber = (TopicsSubscriber) result;
        // Nothing happens unless both checks pass.
        if (messaging.autoInit.isEnabled() && topicsSubscriber.operations.nextOperation() != null) {
            boolean syncScheduledOrRunning = false;
            synchronized (topicsSubscriber) {
                syncScheduledOrRunning = topicsSubscriber.syncScheduledOrRunning;
            }
            // The flag is read under the subscriber's lock, and syncWithDelaySeconds(0) runs only when
            // it was false.
            if (!syncScheduledOrRunning) {
                topicsSubscriber.syncWithDelaySeconds(0);
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // The message may be null. It is passed on through the listener's own executor, not on the
        // failing thread.
        String message = exception.getMessage();
        o8.ExecutorTokenListener completionListener = (o8.ExecutorTokenListener) this.owner;
        completionListener.executor.execute(
                new c1.TokenCallbackRunnable(completionListener.callback, message, 2));
    }
}
