/*
 * Ties itself to the activity's lifecycle on construction and stays registered on EventBus from
 * onCreate to onDestroy. It turns each request event into one integer answer, posted to the live
 * data belonging to that event. Both events share show, so the same new-user rule and codes apply;
 * only the answering live data differs.
 */
package com.brivalio.v.show.ui.activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.garrilix.common.app.AppKT
import com.garrilix.common.event.ShowLoginAdEvent
import com.garrilix.common.event.ShowMaskEvent
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdHelper
import unnamed.AppConfigManager
import unnamed.SpUtil

/**
 * The login ad the drama home (ShowLoginAdEvent, answered on adCloseEvent) and the home feed
 * (ShowMaskEvent, answered on tabEvent) ask for while the page is up: a new user who has not had
 * the new-user red packet is sent to the reward video (0); anyone else sees an interstitial, whose
 * start (2), close (3) or failure (4) lets the page go on.
 */
class LoginAdPresenter(private val activity: FragmentActivity) : DefaultLifecycleObserver {

    /**
     * A presenter made during the activity's onCreate still receives onCreate, because the
     * lifecycle replays events up to its current state to a newly added observer.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) = EventBus.getDefault().register(this)

    override fun onDestroy(owner: LifecycleOwner) = EventBus.getDefault().unregister(this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowLoginAd(event: ShowLoginAdEvent) = show(event.show, AppKT.eventViewModelInstance.adCloseEvent)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMask(event: ShowMaskEvent) = show(event.show, AppKT.tabEvent)

    private fun show(show: Boolean, answer: EventLiveData<Int>) {
        when {
            // A request with show false is answered at once with 4, the ad-failure code, so the
            // page goes on without an ad.
            !show -> answer.setValue(4)
            // With userData null isNew cannot be 1, so that user goes to the interstitial branch.
            AppConfigManager.INSTANCE.userData?.isNew == 1 && !SpUtil.getBoolean("KEY_NEW_USER_RED") -> answer.setValue(0)
            else -> AdHelper.showAd(activity, LOGIN_AD, { answer.setValue(3) }, { answer.setValue(4) }) { answer.setValue(2) }
        }
    }

    companion object {
        const val LOGIN_AD = 10012
    }
}
