/*
 * Drives the withdraw page made by newInstance inside the WithdrawHost activity. Type 1 pays from
 * gold and type 2 from yuanbao, as the seeded balances show. The tests cover payouts, a tier
 * choice surviving a reload, the watch-videos dialog, both captcha outcomes and the switch to the
 * home tab. Each test seeds server.state first, because the page reads the balance and bindings as
 * it loads, and then judges the outcome by polling server.state or the routes counters.
 */
package com.brivalio.v.show.ui.fragment

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.RedPaperAdapter
import com.brivalio.v.show.ui.activity.MainActivity
import com.brivalio.v.show.ui.dialog.AddWithDrawNumDialog
import com.brivalio.v.show.viewmodel.RedPaperViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RedPaperDialogFragmentTest : WithdrawHost() {

    private fun open(type: Int) = showTiers(RedPaperDialogFragment.newInstance(type)) { it.rvRedPaper }

    @Test
    fun aWithdrawThatPassesItsChecksLowersTheBalance() {
        server.state.gold = 20000
        server.state.alipayBound = true
        routes.captchaVerified = true
        val page = open(1)
        // 20000 gold is shown as 2.00, and the preselected first tier takes 3000 of it.
        assertEquals("2.00", page.tvBalance.text.toString())
        page.btnWithdraw.performClick()
        waitFor { server.state.gold == 17000L }
    }

    @Test
    fun theChosenTierOutlivesAReloadAndTiersBelowThirtyCentsDisableTheButton() {
        server.state.gold = 20000
        val page = open(1)
        val adapter = page.rvRedPaper.adapter as RedPaperAdapter
        assertTrue(adapter.data[0].isSelect)
        // Tier 3 is expected to disable the button. executePendingBindings makes the binding apply
        // that before isEnabled is read.
        clickTier(page.rvRedPaper, 3)
        page.executePendingBindings()
        assertFalse("0.1元", page.btnWithdraw.isEnabled)
        clickTier(page.rvRedPaper, 1)
        val before = adapter.data[0]
        RedPaperViewModel.loadRedPaperData()
        // A reload replaces the adapter's items, so a new first item shows the reload has landed.
        // The selection must then still be on tier 1, and the button enabled again.
        waitFor { adapter.data[0] !== before }
        page.executePendingBindings()
        assertEquals(listOf(false, true, false, false), adapter.data.map { it.isSelect })
        assertTrue(page.btnWithdraw.isEnabled)
    }

    @Test
    fun aTierWaitingForVideosOpensTheVideoDialogWhoseProgressRisesWithEachVideo() {
        server.state.gold = 20000
        val page = open(1)
        clickTier(page.rvRedPaper, 1)
        page.btnWithdraw.performClick()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The video dialog is added as a view under the activity's content rather than as a
        // Dialog, so it is looked for among content's children. single() fails if it is missing or
        // appears twice.
        val dialog = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<AddWithDrawNumDialog>().single()
        val progress = dialog.findViewById<TextView>(R.id.tvProgress)
        assertEquals("今日已看视频 0/3", progress.text.toString())
        dialog.findViewById<View>(R.id.btnWatch).performClick()
        waitFor { progress.text.toString() == "今日已看视频 1/3" }
        // Both the progress on screen and the server's daily video count must rise by one.
        waitFor { routes.dayVideo == 1 }
    }

    @Test
    fun aBigTierGoesThroughTheVerifyDialogTheCaptchaAndThePhoneCheckToWechat() {
        server.state.yb = 5000
        val page = open(2)
        clickTier(page.rvRedPaper, 1)
        page.tvWechat.performClick()
        page.btnWithdraw.performClick()
        // For type 2 an alert comes first. Its positive button leads to the verify dialog, which
        // does not open at once and so is waited for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.verify_btn) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.verify_btn).performClick()
        waitFor { captcha(android.R.id.button1) != null }
        captcha(android.R.id.button1)!!.performClick()
        // The balance goes from 5000 to 3000, so tier 1 costs 2000 yuanbao here too. The assert
        // shows WeChat was bound along the way, since the test never bound it.
        waitFor { server.state.yb == 3000L }
        assertTrue(routes.wechatBound && routes.captchaVerified && server.state.phoneBound)
    }

    @Test
    fun aClosedCaptchaShowsTheToastAndSendsNothing() {
        server.state.gold = 20000
        server.state.alipayBound = true
        val page = open(1)
        page.btnWithdraw.performClick()
        waitFor { captcha(android.R.id.button2) != null }
        // button2 closes the captcha. settle then shows that no payment went out, and the gold
        // stays at 20000.
        captcha(android.R.id.button2)!!.performClick()
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast())
        settle()
        assertEquals(0, routes.pays)
        assertEquals(20000L, server.state.gold)
    }

    @Test
    fun earnNowOnATierAboveTheBalanceOpensTheHomeTabWhoseFeedIsPausedWhileHidden() {
        server.state.gold = 20000
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Selecting tab 1 hides tab 0, which the assert sees as STARTED, the state the test name
        // calls paused.
        main.get().select(1)
        val home = main.get().supportFragmentManager.findFragmentByTag("tab0")!!
        assertEquals(Lifecycle.State.STARTED, home.lifecycle.currentState)
        val page = (main.get().supportFragmentManager.findFragmentByTag("tab1") as RedPaperDialogFragment).getMDatabind()
        waitFor { (page.rvRedPaper.adapter?.itemCount ?: 0) > 0 }
        clickTier(page.rvRedPaper, 2)
        page.executePendingBindings()
        assertEquals("立即赚钱", page.btnWithdraw.text.toString())
        // Tier 2 is above the 20000 balance, so the button turns into the earn-now prompt.
        // Pressing it returns to the home tab, which comes back RESUMED and no longer hidden.
        page.btnWithdraw.performClick()
        assertEquals(Lifecycle.State.RESUMED, home.lifecycle.currentState)
        assertFalse(home.isHidden)
        main.pause().stop().destroy()
    }
}
