// Stand-in for Firebase Messaging (not served): the messaging instance's auto-init setting.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final AutoInit g = new AutoInit();

    public static class AutoInit {
        public volatile boolean a = true;

        /** Whether auto-init is enabled. */
        public boolean b() {
            return a;
        }
    }
}
