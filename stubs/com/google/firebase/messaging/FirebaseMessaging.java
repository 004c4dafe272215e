// Stand-in for Firebase Messaging (not served): the messaging instance's auto-init setting.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final AutoInit autoInit = new AutoInit();

    public static class AutoInit {
        /**
         * Starts true here; the library also reads manifest metadata.
         */
        public volatile boolean enabled = true;

        /** Whether auto-init is enabled. */
        public boolean isEnabled() {
            return enabled;
        }
    }
}
