/*
 * Shows each drama dialog on a fresh activity and checks it against the test server. The unlock
 * dialog reports the episodes it unlocked, and the circle red-packet dialog pays gold, with its
 * progress count advancing on the next opening. The retain dialog's confirm calls back once and
 * closes.
 */
package com.brivalio.v.show.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.bytedance.sdk.dp.DPDrama
import com.garrilix.common.bean.drama.DramaRedBean
import com.garrilix.common.event.DpRewardEvent
import com.garrilix.testing.WithServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaDialogsTest : WithServer() {
    /**
     * Built when the fields are initialised, so each test gets its own activity; tearDown destroys
     * it.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun tearDown() {
        controller.destroy()
    }

    /**
     * Returns null once a dialog's views are gone, which the tests use to check that it closed.
     */
    private fun shown(id: Int): View? = activity.findViewById(id)

    private fun text(id: Int) = (shown(id) as? TextView)?.text?.toString()

    @Test
    fun unlockDialogUnlocksTheListedEpisodes() {
        var unlocked: DramaRedBean? = null
        // Episode 5 of 6 is wanted and 6 is open already: 5, then 6 is skipped and 1 and 2 follow.
        DramaUnlockDialog.show(activity, DPDrama(1002, "千金归来", 6, 5), setOf(6), 3, "解锁3集", "本集需要解锁") { unlocked = it }
        // The button gets its listener only after the dialog's setup finishes.
        waitFor { shown(R.id.watchVideoTv)!!.hasOnClickListeners() }
        assertEquals("本集需要解锁", text(R.id.tipTv))
        EventBus.getDefault().post(DpRewardEvent(16000, 1088, "12.5", "12.5"))
        shown(R.id.watchVideoTv)!!.performClick()
        waitFor { unlocked != null }
        assertEquals(listOf(5, 1, 2), unlocked!!.jiShu)
        // unlockCount matches the 3 requested.
        assertEquals(3, unlocked!!.unlockCount)
        assertNull(shown(R.id.tipTv))
    }

    @Test
    fun circleRedDialogPaysOutInTwoSteps() {
        var paid: Pair<String, String>? = null
        DramaCircleRedDialog.show(activity, { gold, yb -> paid = gold to yb }, {})
        waitFor { text(R.id.tvProgress) == "0/10" }
        shown(R.id.button)!!.performClick()
        waitFor { paid != null }
        assertEquals("1250" to "1", paid)
        // The server's gold total now holds the 1250 paid.
        assertEquals(1250L, server.state.gold)
        assertNull(shown(R.id.tvProgress))
        DramaCircleRedDialog.show(activity, { _, _ -> }, {})
        // The server counted the payout, so the next opening shows 1/10.
        waitFor { text(R.id.tvProgress) == "1/10" }
    }

    @Test
    fun retainConfirmCallsBackAndCloses() {
        var confirmed = 0
        ExitToRetainDialog(activity, "确定要离开吗？") { confirmed++ }.show()
        assertEquals("确定要离开吗？", text(R.id.tv_title))
        shown(R.id.tv_confirm)!!.performClick()
        assertEquals(1, confirmed)
        assertNull(shown(R.id.tv_title))
    }
}
