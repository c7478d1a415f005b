/*
 * Subclasses that register on EventBus need not unregister themselves: after the popup closes,
 * onDismiss does it, checking first, so popups that never registered are skipped.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import com.lxj.xpopup.core.CenterPopupView
import org.greenrobot.eventbus.EventBus

/**
 * The app's centred popup. A dismissed popup leaves EventBus, so a closed dialog no longer
 * handles reward events.
 */
open class BaseCenterPopup(activity: Activity) : CenterPopupView(activity) {

    override fun onDismiss() {
        super.onDismiss()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
