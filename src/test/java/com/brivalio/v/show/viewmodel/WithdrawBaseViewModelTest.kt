/*
 * Tests WithdrawBaseViewModel, built as a RedPaperViewModel inside a fragment, through the phone
 * token, binding, captcha and withdrawal steps, and then through the permission path. Host creates
 * the view model in onCreate, so open() can only reach vm once show has created the fragment.
 * Every answer posted on requestResultLive is collected in results, and each step waits until an
 * answer of the type it expects appears there. show, activity, captcha and routes come from
 * WithdrawHost.
 */
package com.brivalio.v.show.viewmodel

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brivalio.v.show.ui.fragment.WithdrawHost
import com.garrilix.common.bean.WithdrawResult
import com.garrilix.common.bean.YIDunAuthBean
import com.garrilix.common.model.videoshow.YiDunVerifyModel
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.RequestFailBean

@RunWith(RobolectricTestRunner::class)
class WithdrawBaseViewModelTest : WithdrawHost() {

    class Host : Fragment() {
        lateinit var vm: WithdrawBaseViewModel

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            vm = ViewModelProvider(this)[RedPaperViewModel::class.java]
            vm.setup(this)
        }
    }

    private val results = mutableListOf<Any?>()

    /**
     * observeForever keeps the observer active regardless of lifecycle, so results fills even
     * while the fragment is not started.
     */
    private fun open() = show(Host()).vm.also { it.requestResultLive.observeForever { r -> results += r } }

    @Test
    fun phoneTokenThenCaptchaThenWithdrawal() {
        // With the permission already granted, verifyPhoneNumber goes straight to the token; the
        // second test covers the case where it must ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        // yb starts at 5000 and must read 3000 after the one successful withdrawal.
        server.state.yb = 5000
        val vm = open()
        vm.verifyPhoneNumber(activity)
        waitFor { vm.phoneTokenLive.value != null }
        val (token, accessCode) = vm.phoneTokenLive.value!!
        vm.bindPhoneToken(token, accessCode)
        waitFor { results.any { it is YIDunAuthBean.Result } }
        assertTrue(server.state.phoneBound)
        vm.startYiDunVerify(activity, "withdraw-captcha", "MODE_CAPTCHA")
        // Clicking the captcha view's positive button answers the verification, which must report
        // true exactly once.
        captcha(android.R.id.button1)!!.performClick()
        waitFor { results.any { it is YiDunVerifyModel.Result } }
        assertEquals(true, results.filterIsInstance<YiDunVerifyModel.Result>().single().result)
        // The first submission must fail with the expected message while routes.wechatBound is
        // false, and the same call must succeed once it is set.
        vm.submitWithdraw("", "2", "2", "", "1")
        waitFor { results.any { it is RequestFailBean } }
        assertEquals("请先绑定微信", results.filterIsInstance<RequestFailBean>().single().errMsg)
        routes.wechatBound = true
        vm.submitWithdraw("", "2", "2", "", "1")
        waitFor { results.any { it is WithdrawResult } }
        assertEquals(3000L, server.state.yb)
    }

    @Test
    fun thePhonePermissionIsAskedFirstAndARefusalLeadsToTheSettingsGuide() {
        open().verifyPhoneNumber(activity)
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The settings guide appears as a BasePopupView added to the activity's content, so
        // guide() scans its direct children.
        fun guide() = (0 until content.childCount).any { content.getChildAt(it) is BasePopupView }
        assertFalse(guide())
        val asked = shadowOf(activity).lastRequestedPermission
        // Denying the recorded request must bring up the guide, which was absent while the request
        // was pending.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(guide())
    }
}
