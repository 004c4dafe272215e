// Stand-in for the Firebase Realtime Database (not served): hands a successful task's token to a token listener.
package u3;

import com.google.android.gms.tasks.OnSuccessListener;

import o8.m0_2;

public final class d_2 implements OnSuccessListener<String> {
    private final m0_2.a_2 listener;

    public d_2(m0_2.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String token) {
        listener.a(token);
    }
}
