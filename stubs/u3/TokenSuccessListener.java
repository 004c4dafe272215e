// Stand-in for the Firebase Realtime Database (not served): hands a successful task's token to a token listener.
package u3;

import com.google.android.gms.tasks.OnSuccessListener;

import o8.TokenProvider;

public final class TokenSuccessListener implements OnSuccessListener<String> {
    private final TokenProvider.GetTokenCompletionListener listener;

    public TokenSuccessListener(TokenProvider.GetTokenCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String token) {
        listener.onSuccess(token);
    }
}
