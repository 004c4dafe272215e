package app.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.my.vpn.fragments.main.MainFragment;

import java.util.Objects;

import o8.m0_2;

import o9.j0_2;

/**
 * One class for three callback types. The target must be a MainFragment for onActivityResult(),
 * an Intent for c(), and an o8.d_2 listener for e().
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
        j0_2.b((Intent) target);
    }

    @Override
    public final void onSuccess(Object result) {
        m0_2.a_2 listener = (m0_2.a_2) target;
        // A null result throws here, so the listener is not called.
        Objects.requireNonNull((f8.a_2) result);
        ((o8.d_2) listener).a(null);
    }
}
