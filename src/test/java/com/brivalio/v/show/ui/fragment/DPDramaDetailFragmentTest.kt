package com.brivalio.v.show.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.testing.WithServer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DPDramaDetailFragmentTest : WithServer() {
    private val page = run {
        DPSdk.start(null)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val args = bundleOf("key_drama" to Gson().toJson(DPDrama(1002, "千金归来", 50, 5)))
        BaseReplaceFragmentActivity.start(DPDramaDetailFragment(), host, args, null)
        Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }
    private val activity = page.get()

    @After
    fun tearDown() {
        page.destroy()
    }

    private fun shown(id: Int): View? = activity.findViewById(id)

    private fun text(id: Int) = (shown(id) as? TextView)?.text?.toString()

    @Test
    fun lockedEpisodeIsUnlockedByAVideoAndLeavingAsksFirst() {
        assertEquals("千金归来 第5集/共50集", text(R.id.tvEpisode))
        shown(R.id.tvNext)!!.performClick()
        waitFor { shown(R.id.watchVideoTv)?.hasOnClickListeners() == true }
        shown(R.id.watchVideoTv)!!.performClick()
        waitFor { text(R.id.tvEpisode) == "千金归来 第6集/共50集" }
        // The video unlocked 6, 7 and 8: the next episode plays at once.
        shown(R.id.tvNext)!!.performClick()
        assertEquals("千金归来 第7集/共50集", text(R.id.tvEpisode))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(!activity.isFinishing && shown(R.id.tv_confirm) != null)
        shown(R.id.tv_confirm)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
