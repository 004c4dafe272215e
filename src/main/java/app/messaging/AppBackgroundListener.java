package app.messaging;

import m8.o_2;

public final class AppBackgroundListener implements w7.e_2.a_2 {
    public final m8.g_2 eventLogger;

    public AppBackgroundListener(m8.g_2 eventLogger) {
        this.eventLogger = eventLogger;
    }

    @Override
    public final void a(boolean isBackground) {
        // Both branches use the same key, so true and false act on one entry.
        if (isBackground) {
            ((o_2) eventLogger).c("app_in_background");
        } else {
            ((o_2) eventLogger).h("app_in_background");
        }
    }
}
