/*
 * Builds a one-screen page in code. A text shows the new-user money line from the app config, and
 * a button, guarded by ClickUtil against repeated taps, routes to the main activity and closes
 * this page.
 */
package com.brivalio.v.show.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.garrilix.splash.R
import unnamed.AppConfigManager
import unnamed.ClickUtil
import unnamed.RouterHelper
import unnamed.SpUtil

/**
 * The new user's login page, shown once: their new-user money and the way on to the main page.
 */
class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Written before any view is built, so the page counts as reached even if the user leaves
        // it without tapping.
        SpUtil.putBoolean("KEY_IS_JUMP_LOGIN_PAGE", true)
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER
        page.addView(TextView(this).apply { text = AppConfigManager.INSTANCE.userData?.new_money_text })
        page.addView(Button(this).apply {
            setText(R.string.login_enter)
            setOnClickListener {
                if (!ClickUtil.isValidClick()) return@setOnClickListener
                RouterHelper.navigate("/library_mvvm/MainActivity")
                // finish follows navigate, so going back from the main page does not return here.
                finish()
            }
        })
        setContentView(page)
    }
}
