/*
 * Reacts to a verification outcome by closing the dialog and reporting a session key: on success a
 * key from UserSessionModel is stored in AppData and passed on, and on error null is passed.
 */
package app.premium;

import android.app.Activity;
import android.app.Dialog;

import com.my.vpn.app.AppData;
import com.my.vpn.model.UserSessionModel;

import database.VerificationResult;
import listeners.VerificationListener;

public final class PremiumActivator implements VerificationListener {

    public final Dialog dialog;
    public final Activity activity;
    public final FirebaseSessionUtil.SessionKeyCallback callback;

    public PremiumActivator(Dialog dialog, Activity activity, FirebaseSessionUtil.SessionKeyCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onVerified(VerificationResult verificationResult) {
        dialog.cancel();
        AppData.INSTANCE.setUserSessionKey(UserSessionModel.getAvailableKey_PREMIUM(null));
        // The callback is optional, and the key is read back from AppData so the caller gets
        // exactly what was stored.
        if(callback != null)
            callback.onCompleted(AppData.INSTANCE.getUserSessionKey());
    }

    @Override
    public final void onError(VerificationResult verificationResult) {
        dialog.cancel();
        if(callback != null)
            callback.onCompleted(null);
    }
}
