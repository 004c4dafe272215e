/*
 * Declares calls that report opened and received events with a label and value, plus influence
 * opens.
 */
package app.analytics2;

import org.jetbrains.annotations.NotNull;

public interface AnalyticsTracker {

    void trackOpenedEvent(@NotNull String label, @NotNull String value);

    void trackReceivedEvent(@NotNull String label, @NotNull String value);

    void trackInfluenceOpenEvent();
}
