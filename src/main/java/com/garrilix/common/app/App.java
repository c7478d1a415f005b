/*
 * Starts the app and answers the app-wide questions screens ask of it: whether the user agreed,
 * whether the splash is showing, and the store, VIP, ad and block state read from the config and
 * ad managers. The drama SDK starts from onCreate when the agreement was accepted on an earlier
 * launch, or from initSdk at the moment it is accepted. Its outcome reaches subscribers as a
 * DpInitEvent.
 */
package com.garrilix.common.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.bytedance.sdk.dp.DPSdk;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.event.SplashCloseEvent;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdManager;
import unnamed.AppConfigManager;
import unnamed.DpInitEvent;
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
        // Set first, so anything reached from the rest of onCreate can already use INSTANCE.
        INSTANCE = this;
        AppConfig.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Registered before any activity exists, so ExitManager sees every screen.
        registerActivityLifecycleCallbacks(ExitManager.getInstance());
        if (hasAgreed()) {
            startDramaSdk();
        }
    }

    public boolean isSplashShowing() {
        return splashShowing;
    }

    /**
     * Clearing the flag posts SplashCloseEvent: pages that waited for the splash go on.
     */
    public void setSplashShowing(boolean splashShowing) {
        // Only a change from true to false posts the event; clearing an already clear flag, or
        // setting it, posts nothing.
        boolean closed = this.splashShowing && !splashShowing;
        this.splashShowing = splashShowing;
        if (closed) {
            EventBus.getDefault().post(new SplashCloseEvent());
        }
    }

    /**
     * Store review runs the app in store mode.
     */
    public boolean isAuditMode() {
        return AppConfigManager.INSTANCE.getTo_main_activity() == 1;
    }

    public boolean isVip() {
        AppConfigBean.UserDataBean user = AppConfigManager.INSTANCE.getUserData();
        // With no user data, the user counts as not VIP.
        return user != null && user.is_vip() == 1;
    }

    public boolean hasAgreed() {
        // The key defaults to true, so a first launch counts as not agreed.
        return !SpUtil.getBoolean(KEY_SHOW_GUIDE, true);
    }

    /**
     * Runs once the user has agreed. The agreement is remembered here, so the splash page no
     * longer opens the agreement page.
     */
    public void initSdk() {
        SpUtil.putBoolean(KEY_SHOW_GUIDE, false);
        startDramaSdk();
    }

    private void startDramaSdk() {
        DPSdk.start((success, message) -> EventBus.getDefault().post(new DpInitEvent(success)));
    }

    public boolean isAdReady() {
        return AdManager.getInstance().isReady();
    }

    public boolean isBlocked() {
        return AppConfigManager.INSTANCE.isBlocked();
    }
}
