package com.garrilix.common.app;

import android.app.Application;

/**
 * The application. Every screen reaches it as {@code App.INSTANCE}.
 */
public class App extends Application {

    public static App INSTANCE;

    private boolean splashShowing;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
    }

    public boolean isSplashShowing() {
        return splashShowing;
    }

    public void setSplashShowing(boolean splashShowing) {
        this.splashShowing = splashShowing;
    }
}
