/*
 * Gives each withdraw test a plain FragmentActivity to add pages to, plus helpers that wait for a
 * page's tiers, tap a tier row, find the captcha's buttons and wait out pending requests. openHost
 * runs before every test: it grants the phone permission, clears shared event values and builds
 * the activity. closeHost destroys the activity afterwards.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.app.getEvent
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.server.WithdrawRoutes
import com.garrilix.testing.WithServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.RepositoryProvider
import unnamed.ResultCallback

/** An activity to host the withdraw screens, with the server stand-in's withdraw routes. */
abstract class WithdrawHost : WithServer() {
    val routes: WithdrawRoutes = WithdrawRoutes.of(server)
    private lateinit var controller: ActivityController<FragmentActivity>
    val activity: FragmentActivity get() = controller.get()

    @Before
    fun openHost() {
        // Granted up front so the phone check never stops for a permission prompt. A test that
        // wants the prompt denies the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // These values are cleared so that nothing an earlier test left in them (tiers, guide
        // state or the withdraw flag) reaches this page.
        getEvent().run {
            redPaperData.value = null
            guideShown.value = null
            canWithdraw.value = null
        }
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    @After
    fun closeHost() {
        controller.destroy()
    }

    fun <F : Fragment> show(fragment: F): F {
        // commitNow runs the transaction before returning, so the fragment's view and binding
        // already exist for the caller.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Shows a withdraw page and waits until its tier list is filled. */
    fun <B : ViewDataBinding> showTiers(page: BaseDbFragment<*, B>, tiers: (B) -> RecyclerView): B {
        val binding = show(page).getMDatabind()
        waitFor { (tiers(binding).adapter?.itemCount ?: 0) > 0 }
        binding.executePendingBindings()
        return binding
    }

    /** Waits until every request sent so far has been answered (they go out one at a time). */
    fun settle() {
        var done = false
        // The answer is only waited for, not read, so success and failure both end the wait.
        RepositoryProvider.repository().request("/withdraw/info", emptyMap(), Any::class.java, ResultCallback<Any>({ done = true }, { done = true }))
        waitFor { done }
    }

    fun clickTier(list: RecyclerView, position: Int) {
        // Measured 1000 wide with no height limit, the list lays out its rows, so the position has
        // a view holder to click. Without this step the lookup returns null and !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The NetEase captcha stand-in's dialog: button1 passes it, button2 closes it. */
    fun captcha(button: Int): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(button)
}
