/*
 * Drives the yuanbao withdraw page inside the WithdrawHost activity against the local server and
 * checks each route a withdrawal can take. Every test seeds server.state and the routes flags
 * before opening the page, because the page reads the balance and the account bindings as it loads
 * its tiers. Success is judged by polling server.state.yb until the expected amount has been taken
 * off.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.view.View
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.GoldCoinAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.SpUtil

@RunWith(RobolectricTestRunner::class)
class GoldCoinFragmentTest : WithdrawHost() {

    private fun open() = showTiers(GoldCoinFragment()) { it.rvRedPaper }

    @Test
    fun aWithdrawThatPassesItsChecksLowersTheBalance() {
        // The balance goes from 1000 to 700, so the first tier, which is preselected, costs 300.
        // With the account bound, the captcha verified and the stored flag set, the click reaches
        // payment without any captcha tap.
        server.state.yb = 1000
        server.state.alipayBound = true
        routes.captchaVerified = true
        SpUtil.putBoolean("IS_SUCCESS_ALIPAY", true)
        val page = open()
        assertEquals("≈1.00元", page.tvBalanceTip.text.toString())
        assertTrue((page.rvRedPaper.adapter as GoldCoinAdapter).data[0].isSelect)
        page.btnWithdraw.performClick()
        waitFor { server.state.yb == 700L }
    }

    /** Withdraws the big tier of 5000 yuanbao to the bound WeChat, through the verify dialog. */
    private fun withdrawTheBigTierToWechat() {
        server.state.yb = 5000
        routes.wechatBound = true
        SpUtil.putBoolean("IS_SUCCESS_WECHAT", true)
        val page = open()
        // Tier 1 is the big tier. Picking WeChat before pressing withdraw sends the payout there,
        // and each caller continues from the step that follows the verify dialog.
        clickTier(page.rvRedPaper, 1)
        page.tvWechat.performClick()
        page.btnWithdraw.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.verify_btn).performClick()
    }

    @Test
    fun aBigTierGoesThroughTheVerifyDialogTheCaptchaAndThePhoneCheckToWechat() {
        withdrawTheBigTierToWechat()
        waitFor { captcha(android.R.id.button1) != null }
        captcha(android.R.id.button1)!!.performClick()
        // The balance goes from 5000 to 3000, so tier 1 costs 2000. The last assert shows the
        // phone check bound a phone along the way.
        waitFor { server.state.yb == 3000L }
        assertTrue(routes.captchaVerified && server.state.phoneBound)
    }

    @Test
    fun aPhoneCheckThatAsksForThePermissionFirstStillEndsInTheWithdrawal() {
        // WithdrawHost grants this permission before every test, so it is denied again here to
        // make the phone check ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        routes.captchaVerified = true
        withdrawTheBigTierToWechat()
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // IntArray(1) holds a single 0, which is PERMISSION_GRANTED, matching the grant made just
        // above.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1))
        waitFor { server.state.yb == 3000L }
    }

    @Test
    fun choosingAlipayBindsItFirstThenWithdrawsToIt() {
        server.state.yb = 1000
        routes.captchaVerified = true
        val page = open()
        page.tvAlipay.performClick()
        page.btnWithdraw.performClick()
        // With Alipay unbound, the first press binds it and sets the stored flag instead of
        // paying, and the unchanged 1000 confirms this. Only the second press withdraws the 300.
        waitFor { server.state.alipayBound && SpUtil.getBoolean("IS_SUCCESS_ALIPAY") }
        assertEquals(1000L, server.state.yb)
        page.btnWithdraw.performClick()
        waitFor { server.state.yb == 700L }
    }
}
