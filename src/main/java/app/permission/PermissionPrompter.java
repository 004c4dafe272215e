package app.permission;

import org.jetbrains.annotations.NotNull;

import pa.d_2;

import yf.c_2;

public interface PermissionPrompter extends d_2 {

    boolean getCanRequestPermission();

    @Override
    boolean getHasSubscribers();

    /**
     * The Boolean outcome arrives through the continuation argument.
     */
    Object prompt(boolean fallback, @NotNull c_2<? super Boolean> continuation);

    @Override
    void subscribe(Object handler);

    @Override
    void unsubscribe(Object handler);
}
