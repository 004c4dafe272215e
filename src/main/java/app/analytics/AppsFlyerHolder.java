/*
 * A static, mutable AppsFlyerLib slot shared app-wide; it stays null until assigned.
 */
package app.analytics;

import com.appsflyer.AppsFlyerLib;

/**
 * The AppsFlyer instance that App starts, for the screens that log events.
 */
public final class AppsFlyerHolder {
    public static AppsFlyerLib appsFlyerLib;
}
