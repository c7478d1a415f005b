package com.garrilix.common.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import unnamed.AdManager;
import unnamed.AppConfigManager;
import unnamed.SpUtil;

/**
 * The application. Every screen reaches it as {@code App.INSTANCE}.
 */
public class App extends Application {

    /**
     * True until the user accepts the agreement: the splash page then sends them to it.
     */
    public static final String KEY_SHOW_GUIDE = "KEY_SHOW_GUIDE";

    public static App INSTANCE;

    private boolean splashShowing;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        registerActivityLifecycleCallbacks(ExitManager.getInstance());
    }

    public boolean isSplashShowing() {
        return splashShowing;
    }

    public void setSplashShowing(boolean splashShowing) {
        this.splashShowing = splashShowing;
    }

    public boolean hasAgreed() {
        return !SpUtil.getBoolean(KEY_SHOW_GUIDE, true);
    }

    /**
     * Runs once the user has agreed. The agreement is remembered here, so the splash page no
     * longer opens the agreement page.
     */
    public void initSdk() {
        SpUtil.putBoolean(KEY_SHOW_GUIDE, false);
    }

    public boolean isAdReady() {
        return AdManager.getInstance().isReady();
    }

    public boolean isBlocked() {
        return AppConfigManager.INSTANCE.isBlocked();
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
