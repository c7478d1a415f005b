package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.app.getEvent
import com.garrilix.server.StubServer
import com.garrilix.server.WithdrawRoutes
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.ApiRepository
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.SpUtil
import java.time.Duration

/** A server stand-in and an activity to host the withdraw screens. */
abstract class WithdrawHost {
    lateinit var server: StubServer
    lateinit var routes: WithdrawRoutes
    private lateinit var controller: ActivityController<FragmentActivity>
    val activity: FragmentActivity get() = controller.get()

    @Before
    fun startServer() {
        server = StubServer.start()
        routes = WithdrawRoutes.of(server)
        SpUtil.putString(ApiRepository.KEY_SERVER_URL, server.url())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        getEvent().run {
            redPaperData.value = null
            guideShown.value = null
            canWithdraw.value = null
        }
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    @After
    fun stopServer() {
        controller.destroy()
        server.stop()
    }

    fun <F : Fragment> show(fragment: F): F {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Waits until every request sent so far has been answered (they go out one at a time). */
    fun settle() {
        var done = false
        RepositoryProvider.repository().request("/withdraw/info", emptyMap(), Any::class.java, ResultCallback<Any>({ done = true }, { done = true }))
        waitFor { done }
    }

    fun clickTier(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The NetEase captcha stand-in's dialog: button1 passes it, button2 closes it. */
    fun captcha(button: Int): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(button)
}
