package com.brivalio.v.show.ui.activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.garrilix.common.app.AppKT
import com.garrilix.common.event.ShowLoginAdEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdHelper
import unnamed.AppConfigManager
import unnamed.SpUtil

/**
 * The login ad the drama home asks for while the page is up: a new user who has not had the
 * new-user red packet is sent to the reward video (adCloseEvent 0); anyone else sees an
 * interstitial, whose close (3) or failure (4) lets the drama home go on.
 */
class LoginAdPresenter(private val activity: FragmentActivity) : DefaultLifecycleObserver {

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) = EventBus.getDefault().register(this)

    override fun onDestroy(owner: LifecycleOwner) = EventBus.getDefault().unregister(this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowLoginAd(event: ShowLoginAdEvent) {
        val adClose = AppKT.eventViewModelInstance.adCloseEvent
        when {
            !event.show -> adClose.setValue(4)
            AppConfigManager.INSTANCE.userData?.isNew == 1 && !SpUtil.getBoolean("KEY_NEW_USER_RED") -> adClose.setValue(0)
            else -> AdHelper.showAd(activity, LOGIN_AD, { adClose.setValue(3) }, { adClose.setValue(4) })
        }
    }

    companion object {
        const val LOGIN_AD = 10012
    }
}
