/*
 * Records a session timestamp in the database under a path built from the stored purchase token
 * and user session key, and declares the callback type through which a session key is handed back
 * to callers.
 */
package app.premium;

import android.util.Log;

import com.my.vpn.app.AppData;

import database.DatabaseProvider;
import database.DatabaseReference;
import listeners.DatabaseCompletionListener;
import logging.AppLogger;

public final class FirebaseSessionUtil {

    public static void putSession(Boolean value) {
        String userSessionKey = AppData.INSTANCE.getUserSessionKey();
        if (userSessionKey != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // False stores 0 instead of the current time, and a null Boolean throws on unboxing
            // here, outside the try.
            if (!value) {
                currentTimeMillis = 0;
            }
            Long timestamp = currentTimeMillis;
            AppLogger.log("putSession value: " + timestamp);

            String purchaseToken = AppData.INSTANCE.getPurchaseToken();
            if (purchaseToken != null) {
                // Keeps only ASCII letters and digits, so a token like "ab.c-1" becomes "abc1"
                // before it names a path segment.
                purchaseToken = purchaseToken.replaceAll("[^a-zA-Z0-9]", "");
                AppLogger.log("putSession purchaseToken: [hidden]");

                try {
                    DatabaseReference mDatabase = DatabaseProvider.getInstance().getReference();
                    DatabaseCompletionListener mDatabaseListener = new DatabaseCompletionListener();
                    mDatabase.child(purchaseToken).child(userSessionKey).setValue(timestamp, mDatabaseListener);
                } catch (Exception e) {
                    Log.i("LOG_FireBaseDBUtil", "putValue() Exception: " + e);
                }
            }
        }
    }

    public interface SessionKeyCallback {
        void onCompleted(String sessionKey);
    }
}
