/*
 * Pauses a persistent connection when the app goes to the background and resumes it on return,
 * passing the same reason string to both calls.
 */
package app.messaging;

import m8.PersistentConnectionImpl;

public final class AppBackgroundListener implements w7.BackgroundState.BackgroundStateChangeListener {
    public final m8.PersistentConnection connection;

    public AppBackgroundListener(m8.PersistentConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void onBackgroundStateChanged(boolean isBackground) {
        // The field is typed as the interface but both calls need the implementation class, so any
        // other implementation throws ClassCastException here.
        if (isBackground) {
            ((PersistentConnectionImpl) connection).interrupt("app_in_background");
        } else {
            ((PersistentConnectionImpl) connection).resume("app_in_background");
        }
    }
}
