// Stand-in for the Firebase Realtime Database (not served): the connection's token callback.
package m8;

/**
 * Declares no getToken, unlike the Realtime Database's ConnectionTokenProvider, which does.
 */
public interface ConnectionTokenProvider {
    interface GetTokenCallback {
        void onSuccess(String token);

        void onError(String error);
    }
}
