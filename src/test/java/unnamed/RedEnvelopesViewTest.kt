/*
 * Tests RedEnvelopesView inside RedEnvelopesActivity: loading a chat of envelopes and messages,
 * opening an envelope, sending text, refreshing and reloading. Only some tests start a StubServer.
 * Without one, the first load ends in the empty view, and the tests then feed onRedEnvelopesLoaded
 * and onRequestError directly with lists built by beans. tearDown stops a started server and
 * resets the hide-input flag on the AppConfigManager singleton, which would otherwise carry over
 * into the next test.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivalio.v.show.R
import com.brivalio.v.show.plays.activity.RedEnvelopesActivity
import com.brivalio.v.show.plays.dialog.ChatInputDialog
import com.garrilix.common.bean.redenvelope.HongBaoBean
import com.garrilix.common.bean.redenvelope.HongBaoBeanList
import com.garrilix.common.bean.redenvelope.HongBaoMessage1Bean
import com.garrilix.common.bean.redenvelope.HongBaoMessage2Bean
import com.garrilix.server.StubServer
import com.garrilix.testing.WithServer
import com.garrilix.testing.WithServer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RedEnvelopesViewTest {
    private var server: StubServer? = null

    @After
    fun tearDown() {
        server?.stop()
        AppConfigManager.INSTANCE.isHide_red_qun_input = false
    }

    private fun open() = Robolectric.buildActivity(RedEnvelopesActivity::class.java).setup().get()

    /** With no server set the first load fails on an empty list. */
    private fun openOffline() = open().also { a -> waitFor { a.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE } }

    /**
     * One HongBaoBean is made per type, with msg and hongbao_id both set to the city plus the
     * index, so three types for 苏州 give 苏州0, 苏州1 and 苏州2.
     */
    private fun beans(city: String, people: Int, vararg types: Int) = HongBaoBeanList().apply {
        this.city = city
        people_num = people
        list = types.mapIndexed { i, t -> HongBaoBean().apply { type = t; msg = "$city$i"; hongbao_id = "$city$i" } }
    }

    /** Types text into the input bar's dialog and sends it. */
    private fun send(activity: RedEnvelopesActivity, text: String) {
        activity.findViewById<View>(R.id.ll_bottom).performClick()
        // The click shows the dialog through a fragment transaction that commits only when the
        // main looper runs, so idle must come before findFragmentByTag.
        shadowOf(Looper.getMainLooper()).idle()
        val input = (activity.supportFragmentManager.findFragmentByTag("chatInputDialog") as ChatInputDialog).requireView()
        input.findViewById<EditText>(R.id.et_chat_input).setText(text)
        input.findViewById<View>(R.id.tv_chat_send).performClick()
    }

    @Test
    fun chatLoadsOpensAnEnvelopeSendsAndRefreshes() {
        server = WithServer.start()
        val activity = open()
        val view = activity.redEnvelopesView
        // Position 8 being bound means the first page is laid out; of its 10 entries, the one at 8
        // carries the finger hint.
        waitFor { view.recyclerView.findViewHolderForAdapterPosition(8) != null }
        assertEquals(10, view.messages.size)
        assertEquals("杭州同城红包群(6)", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val newest = view.messages[8] as HongBaoBean
        assertTrue(newest.isShowFinger)

        view.recyclerView.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        // Opening the envelope moves the finger from 8 to the envelope at 4 and adds gold on the
        // server.
        waitFor { newest.isDone }
        assertFalse(newest.isShowFinger)
        assertTrue((view.messages[4] as HongBaoBean).isShowFinger)
        val gold = server!!.state.gold
        assertTrue(gold > 0)
        // Opening an envelope that is already done only shows the expected toast and leaves gold
        // unchanged.
        activity.openRedEnvelope(newest)
        waitFor { ShadowToast.getTextOfLatestToast() == "红包已领取" }
        assertEquals(gold, server!!.state.gold)

        send(activity, "你好")
        // A send adds two entries: the user's message at 10 and an envelope of type 1 at 11.
        waitFor { view.messages.size == 12 }
        assertEquals("你好", (view.messages[10] as HongBaoMessage2Bean).msg)
        assertEquals("我", (view.messages[10] as HongBaoMessage2Bean).name)
        assertEquals(1, (view.messages[11] as HongBaoBean).type)
        assertTrue((view.messages[4] as HongBaoBean).isShowFinger)

        view.onRefresh()
        // A refresh puts 10 entries in front, taking the list from 12 to 22, and the first of them
        // is a message.
        waitFor { view.messages.size == 22 }
        assertEquals("大家好", (view.messages[0] as HongBaoMessage1Bean).msg)

        // A reload keeps the opened envelope opened.
        activity.findViewById<View>(R.id.tool_red_Refresh).performClick()
        // The reload replaces the list with a fresh 10, yet the envelope opened earlier, found by
        // hongbao_id, is still done.
        waitFor { view.messages.size == 10 }
        assertTrue(view.messages.filterIsInstance<HongBaoBean>().single { it.hongbao_id == newest.hongbao_id }.isDone)
    }

    @Test
    fun loadReplacesRefreshPrependsAndSendAppends() {
        val activity = openOffline()
        val view = activity.redEnvelopesView
        val title = activity.findViewById<TextView>(R.id.tv_title)
        val lm = view.recyclerView.layoutManager as LinearLayoutManager
        // With 0 people the title has no count; a last visible position of 11 shows the list
        // scrolled to its end.
        view.onRedEnvelopesLoaded(beans("苏州", 0, *IntArray(12) { 2 }), RedEnvelopesView.LOAD_DATA)
        waitFor { lm.findLastVisibleItemPosition() == 11 }
        assertEquals("苏州同城红包群", title.text.toString())

        view.onRedEnvelopesLoaded(beans("无锡", 3, *IntArray(5) { 2 }), RedEnvelopesView.LOAD_REFRESH)
        // 5 entries go in front of the 12, and the list scrolls so that position 4 is on screen
        // but 16 is not.
        waitFor { lm.findViewByPosition(4) != null && lm.findViewByPosition(16) == null }
        assertEquals("无锡同城红包群(3)", title.text.toString())
        // Type-2 entries come back as HongBaoMessage1Bean, so position 0 holds the first refreshed
        // entry and position 5 the first of the earlier twelve.
        assertEquals(listOf("无锡0", "苏州0"), listOf(0, 5).map { (view.messages[it] as HongBaoMessage1Bean).msg })

        // SEND_MESSAGE appends one envelope without the finger and leaves the title alone, even
        // though the city and count differ.
        view.onRedEnvelopesLoaded(beans("常州", 0, 1), RedEnvelopesView.SEND_MESSAGE)
        assertEquals(18, view.messages.size)
        assertFalse((view.messages[17] as HongBaoBean).isShowFinger)
        assertEquals("无锡同城红包群(3)", title.text.toString())
    }

    @Test
    fun aMessageSentAfterAFailedLoadIsShownAndSent() {
        val activity = openOffline()
        val view = activity.redEnvelopesView
        server = WithServer.start()
        send(activity, "你好")
        // The sent message shows at once, before any answer; the server's reply then brings both
        // the list and the adapter to two.
        assertEquals(1, view.adapter.itemCount)
        waitFor { view.messages.size == 2 && view.adapter.itemCount == 2 }
    }

    @Test
    fun errorShowsEmptyViewOnlyOnAnEmptyListAndConfigHidesInput() {
        val activity = openOffline()
        val view = activity.redEnvelopesView
        val empty = activity.findViewById<View>(R.id.empty_view)
        val input = activity.findViewById<View>(R.id.ll_bottom)
        AppConfigManager.INSTANCE.isHide_red_qun_input = true
        // With the flag set, a non-empty load hides the input bar and the empty view.
        view.onRedEnvelopesLoaded(beans("苏州", 0, 2), RedEnvelopesView.LOAD_DATA)
        assertEquals(View.GONE, input.visibility)
        assertEquals(View.GONE, empty.visibility)

        // A refresh error while one item is shown keeps that item and leaves the empty view
        // hidden.
        view.onRequestError(RedEnvelopesView.LOAD_REFRESH, "网络异常")
        assertEquals(View.GONE, empty.visibility)
        assertEquals(1, view.adapter.items.size)

        AppConfigManager.INSTANCE.isHide_red_qun_input = false
        // Once the flag is cleared, even an empty refresh shows the input bar again.
        view.onRedEnvelopesLoaded(beans("苏州", 0), RedEnvelopesView.LOAD_REFRESH)
        assertEquals(View.VISIBLE, input.visibility)
    }

    @Test
    fun closeButtonShowsOnlyInRedEnvelopesActivityAndALoggedOutUserCanCloseButNotWrite() {
        val activity = openOffline()
        // Logged out, a tap on the input bar opens no input dialog.
        SpUtil.putBoolean(LoginUtil.KEY_IS_LOGIN, false)
        activity.findViewById<View>(R.id.ll_bottom).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("chatInputDialog"))
        val other = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Built by hand in a plain FragmentActivity, the view keeps its close button hidden.
        val elsewhere = RedEnvelopesView(other, null, null).apply { onCreate(null) }
        assertEquals(View.GONE, elsewhere.view.findViewById<View>(R.id.iv_red_finish).visibility)

        // In RedEnvelopesActivity the close button shows and finishes the activity, even for a
        // logged-out user.
        activity.findViewById<View>(R.id.iv_red_finish).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        assertTrue(activity.isFinishing)
    }
}
