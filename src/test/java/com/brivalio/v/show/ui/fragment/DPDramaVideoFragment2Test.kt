/*
 * Hosts the drama home fragment in a plain activity and follows it against the test server: the
 * catalogue, paging, the history header, the ad on returning from a drama, and the ordered chain
 * of launch popups. AppConfigManager.INSTANCE and the preferences are shared state, so each test
 * sets the flags its flow depends on before open. Drama pages the fragment opens are read back
 * from the activity's started-for-result queue.
 */
package com.brivalio.v.show.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.DPDramaVideoAdapter
import com.brivalio.v.show.ui.activity.LoginAdPresenter
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.testing.WithServer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfigManager
import unnamed.LoadCallback
import unnamed.SpUtil

@RunWith(RobolectricTestRunner::class)
class DPDramaVideoFragment2Test : WithServer() {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = controller.get()
    private val fragment = DPDramaVideoFragment2()
    private val binding get() = fragment.getMDatabind()
    private val adapter get() = binding.recyclerView.adapter as DPDramaVideoAdapter

    @Before
    fun setUp() {
        DPSdk.start(null)
        // A new user on the first visit: no launch interstitial, no RTA check.
        AppConfigManager.INSTANCE = AppConfigBean().apply { userData = AppConfigBean.UserDataBean().apply { isNew = 1 } }
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    private fun open() {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The first page holds seven items, a header and then six dramas, and the balance text is
        // filled in.
        waitFor { adapter.data.size == 7 && binding.tvMc.text.isNotEmpty() }
    }

    /**
     * Reads the drama JSON put under key_args and key_drama in the last intent started for result,
     * or null when none was started; each call takes that intent off the queue.
     */
    private fun openedDrama(): DPDrama? = shadowOf(activity).nextStartedActivityForResult?.intent
        ?.getBundleExtra("key_args")?.getString("key_drama")?.let { Gson().fromJson(it, DPDrama::class.java) }

    private fun texts(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString() + "\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * Adds the latest showing dialog's text, since a Dialog has its own window outside the
     * activity's.
     */
    private fun shownText() = texts(activity.window.decorView) + (ShadowDialog.getLatestDialog()
        ?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: "")

    /**
     * Searches only the activity's window, where the popups clicked here live.
     */
    private fun clickShown(id: Int) = activity.window.decorView.findViewById<View>(id).performClick()

    @Test
    fun homeShowsTheCatalogueAndOpensADrama() {
        open()
        assertEquals("0.00元", binding.tvMc.text.toString())
        // drop(1) skips the header item.
        val shown = adapter.data.drop(1).map { it.drama!!.title }
        assertEquals(listOf("重生之我在豪门当千金", "闪婚后总裁每天都在追妻", "逆袭人生", "神医下山", "我的战神老公", "千金归来"), shown)
        binding.recyclerView.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertEquals(1003L, openedDrama()!!.id)
    }

    @Test
    fun loadMoreFillsTheListUntilNoMoreAndRefreshStartsOver() {
        open()
        // autoLoadMore returns true when it starts a load; the second page adds six, for 13.
        assertTrue(binding.refreshLayout.autoLoadMore())
        waitFor { adapter.data.size == 13 }
        assertTrue(binding.refreshLayout.autoLoadMore())
        waitFor { !binding.refreshLayout.isLoading }
        assertEquals(13, adapter.data.size)
        // The second load found no more, so load more is off and the list stays at 13.
        assertFalse(binding.refreshLayout.autoLoadMore())
        binding.refreshLayout.autoRefresh()
        // Refresh goes back to the first page of seven and turns load more back on.
        waitFor { adapter.data.size == 7 }
        assertTrue(binding.refreshLayout.isEnableLoadMore)
    }

    @Test
    fun historyHeaderShowsTheLastWatchedAndHidesWhenEmpty() {
        open()
        val header = binding.recyclerView.findViewById<View>(R.id.layoutLastWatch)
        assertEquals(View.GONE, header.visibility)
        // Playing through the SDK records episode 9 of drama 1004 as watched; the refresh then
        // reloads the header.
        DPSdk.factory().play(DPDrama(1004, "神医下山", 70, 9))
        binding.refreshLayout.autoRefresh()
        waitFor { header.visibility == View.VISIBLE && texts(header).contains("看到第9集") }
        header.findViewById<View>(R.id.tvMore).performClick()
        // More opens the history fragment, named in the key_fragment extra.
        assertEquals(DPDramaHistoryFragment::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("key_fragment"))
    }

    @Test
    fun everyThirdReturnFromADramaShowsAnAd() {
        open()
        // Opens the same drama and returns from it with RESULT_OK, three times over; only the
        // third return shows the interstitial.
        repeat(3) { i ->
            binding.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
            assertEquals(i == 2, shownText().contains("插屏广告 10010"))
        }
        // The interstitial then goes away by itself.
        waitFor { !shownText().contains("插屏广告") }
    }

    @Test
    fun homeFlowRunsItsStagesInOrder() {
        // The server holds the user as an RTA target: its config and its /rta check both say so.
        server.state.rtaTarget = true
        var loaded = false
        // Loads the config from the server; the test takes onError as the sign that loading has
        // ended.
        AppConfigManager(object : LoadCallback {
            override fun onLoadFailed(tag: String?) = Unit
            override fun onError(status: Int, msg: String?) { loaded = true }
        }).loadConfig()
        waitFor { loaded }
        // Names the drama to open automatically after the sign-in popup.
        AppConfigManager.INSTANCE.userData!!.juji_id = 1005
        // Marks the drama home as visited before, so the launch interstitial is shown.
        SpUtil.putBoolean("KEY_IS_FIRST_ENTER_DRAMA_HOME", false)
        LoginAdPresenter(activity)
        open()
        // The launch interstitial, then the RTA target's withdraw offer.
        waitFor { shownText().contains("插屏广告 10011") }
        waitFor { shownText().contains("恭喜获得专属提现机会") }
        clickShown(R.id.iv_close)
        // The login ad sends the new user to the reward video; its red packet flies in.
        waitFor { shownText().contains("激励视频") }
        waitFor { binding.layoutAddGoldAnim.tvMoney.text.toString() == "+3000" }
        assertEquals("恭喜获得剧集免费观看资格", ShadowToast.getTextOfLatestToast())
        // The new-user red packet is recorded as given.
        assertTrue(SpUtil.getBoolean("KEY_NEW_USER_RED"))
        // Then the sign-in popup; closing it auto-opens the configured drama once.
        waitFor { shownText().contains("新人7天签到领现金") }
        clickShown(R.id.iv_close)
        var opened: DPDrama? = null
        // also keeps the drama, since each read takes the intent off the queue.
        waitFor { openedDrama()?.also { opened = it } != null }
        assertEquals(1005L, opened!!.id)
        // Recorded so the drama is opened only once.
        assertTrue(SpUtil.getBoolean("KEY_IS_AUTO_SKIPPED_DRAMA"))
    }

    @Test
    fun aConfiguredDramaTheCatalogueLacksOpensNothing() {
        // No catalogue drama has this id.
        AppConfigManager.INSTANCE.userData!!.juji_id = 9999
        // Marked as already given, as the red-packet stage leaves it.
        SpUtil.putBoolean("KEY_NEW_USER_RED", true)
        LoginAdPresenter(activity)
        open()
        waitFor { shownText().contains("新人7天签到领现金") }
        clickShown(R.id.iv_close)
        // The flag is set even though nothing opens.
        waitFor { SpUtil.getBoolean("KEY_IS_AUTO_SKIPPED_DRAMA") }
        step()
        assertNull(openedDrama())
    }
}
