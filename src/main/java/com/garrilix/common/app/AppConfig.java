/*
 * Holds process-wide static flags and cannot be instantiated. App.onCreate sets isDebug from the
 * application's debuggable flag, so the flag is false before that runs.
 */
package com.garrilix.common.app;

/**
 * App-wide run flags. The debug flag (the app is debuggable) is read both as a field and as isDebug().
 */
public final class AppConfig {
    public static boolean isDebug;
    /** Set while a Yidun captcha is on screen. */
    public static boolean isCaptchaRunning;
    /** 1 once the current reward ad has paid its reward; reset to 0 before each reward ad. */
    public static int rewardFlag;

    private AppConfig() {
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
