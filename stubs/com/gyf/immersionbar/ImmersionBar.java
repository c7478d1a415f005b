// Stand-in for ImmersionBar (com.gyf.immersionbar) under the obfuscated member names the app calls: bar colours applied to the activity's window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class ImmersionBar {

    private final Activity activity;
    private int statusColor;
    private int navigationColor;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** transparentStatusBar() */
    public ImmersionBar Ӛ() {
        statusColor = Color.TRANSPARENT;
        return this;
    }

    /** statusBarDarkFont(dark) */
    public ImmersionBar ᇻ(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** statusBarColor(colour) */
    public ImmersionBar ᓼ(String colour) {
        statusColor = Color.parseColor(colour);
        return this;
    }

    /** navigationBarColor(colour) */
    public ImmersionBar Ꭶ(String colour) {
        navigationColor = Color.parseColor(colour);
        return this;
    }

    /** init(): applies the settings. */
    public void ʼ() {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navigationColor);
        if (darkFont) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
