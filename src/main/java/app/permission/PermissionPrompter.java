/*
 * Event notifier for a permission prompt that reports whether a request is possible and asks for a
 * Boolean answer, with a fallback flag.
 */
package app.permission;

import org.jetbrains.annotations.NotNull;

import com.onesignal.common.events.IEventNotifier;

import kotlin.coroutines.Continuation;

public interface PermissionPrompter extends IEventNotifier {

    boolean getCanRequestPermission();

    @Override
    boolean getHasSubscribers();

    /**
     * This is a Kotlin suspend function as seen from Java: it takes a Continuation and returns
     * either the result or a suspension marker.
     */
    Object prompt(boolean fallback, @NotNull Continuation<? super Boolean> continuation);

    @Override
    void subscribe(Object handler);

    @Override
    void unsubscribe(Object handler);
}
