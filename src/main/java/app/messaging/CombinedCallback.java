/*
 * Forwards an activity result to MainFragment's static handler, releases the wake lock held for an
 * Intent when a task completes, and signals a token listener when an app check token arrives. The
 * single target is cast according to which interface method runs, so each instance serves only the
 * one role its target fits.
 */
package app.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.my.vpn.fragments.main.MainFragment;

import java.util.Objects;

import o8.TokenProvider;

import o9.WakeLockHolder;

/**
 * One class for three callback types. The target must be a MainFragment for onActivityResult(),
 * an Intent for onComplete(), and a token listener for onSuccess().
 */
public final class CombinedCallback implements OnSuccessListener, OnCompleteListener, androidx.activity.result.ActivityResultCallback {
    public final Object target;

    public CombinedCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        MainFragment.onStartActivityResult((MainFragment) target, (androidx.activity.result.ActivityResult) result);
    }

    @Override
    public final void onComplete(Task task) {
        WakeLockHolder.releaseWakeLock((Intent) target);
    }

    @Override
    public final void onSuccess(Object result) {
        TokenProvider.GetTokenCompletionListener listener = (TokenProvider.GetTokenCompletionListener) target;
        // A null result throws NullPointerException before the listener runs; the listener itself
        // is always called with null, not with the token result.
        Objects.requireNonNull((f8.AppCheckTokenResult) result);
        listener.onSuccess(null);
    }
}
