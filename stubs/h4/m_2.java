// Stand-in for Firebase Remote Config (not served): the step that activates what a fetch got.
package h4;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import m6.h_2;
import m6.i_2;

public final class m_2 implements h_2<Void, Boolean> {
    private final FirebaseRemoteConfig remoteConfig;

    public m_2(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public i_2<Boolean> a(Void unused) {
        return i_2.forResult(remoteConfig.activate());
    }
}
