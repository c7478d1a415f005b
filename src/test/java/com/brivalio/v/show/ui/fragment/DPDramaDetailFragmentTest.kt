/*
 * Opens the drama detail fragment through BaseReplaceFragmentActivity, with the drama passed as
 * JSON. It checks that the video button unlocks a locked episode and that leaving asks first
 * through a retain dialog. It also checks that episodes the server already unlocked play without
 * the unlock button.
 */
package com.brivalio.v.show.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.brivalio.v.show.viewmodel.DramaRedViewModel
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.testing.WithServer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DPDramaDetailFragmentTest : WithServer() {
    private lateinit var page: ActivityController<BaseReplaceFragmentActivity>
    private val activity get() = page.get()

    private fun open(index: Int) {
        // Starts the drama SDK before any fragment uses it.
        DPSdk.start(null)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // index becomes the episode shown first: 5 shows "第5集/共50集".
        val args = bundleOf("key_drama" to Gson().toJson(DPDrama(1002, "千金归来", 50, index)))
        // The host only fires the start; the intent it queued is then launched as a real activity.
        BaseReplaceFragmentActivity.start(DPDramaDetailFragment(), host, args, null)
        page = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    @After
    fun tearDown() {
        page.destroy()
    }

    private fun shown(id: Int): View? = activity.findViewById(id)

    private fun text(id: Int) = (shown(id) as? TextView)?.text?.toString()

    @Test
    fun lockedEpisodeIsUnlockedByAVideoAndLeavingAsksFirst() {
        open(5)
        waitFor { text(R.id.tvEpisode) == "千金归来 第5集/共50集" }
        // Episode 6 is locked, so next brings up the unlock dialog.
        shown(R.id.tvNext)!!.performClick()
        waitFor { shown(R.id.watchVideoTv)?.hasOnClickListeners() == true }
        shown(R.id.watchVideoTv)!!.performClick()
        waitFor { text(R.id.tvEpisode) == "千金归来 第6集/共50集" }
        // The video unlocked 6, 7 and 8: the next episode plays at once.
        shown(R.id.tvNext)!!.performClick()
        assertEquals("千金归来 第7集/共50集", text(R.id.tvEpisode))
        activity.onBackPressedDispatcher.onBackPressed()
        // Back does not finish the page; it shows the retain dialog first.
        assertTrue(!activity.isFinishing && shown(R.id.tv_confirm) != null)
        shown(R.id.tv_confirm)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reopenedDramaPlaysItsUnlockedEpisodesAtOnce() {
        // Reports two ad views straight through the view model: the first yields a red_id, and the
        // second carries it and unlocks episodes 6, 7 and 8 of drama 1002 on the server.
        val vm = DramaRedViewModel()
        vm.reportAdEcpm("1", "0.9", "0", "12", "")
        waitFor { vm.unlockData.value?.red_id != null }
        vm.reportAdEcpm("2", "12", vm.unlockData.value!!.red_id!!, "", "1002", "6,7,8")
        waitFor { vm.unlockData.value?.getRedId == false }
        open(6)
        waitFor { text(R.id.tvEpisode) == "千金归来 第6集/共50集" }
        // No unlock button: episode 6 plays at once.
        assertNull(shown(R.id.watchVideoTv))
    }
}
