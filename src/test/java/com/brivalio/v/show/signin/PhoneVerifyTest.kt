/*
 * Drives the sign-in dialog when one-click phone verification fails. With simNumber null, the
 * dialog's confirm opens the verify page, where an SMS code from the test server completes the
 * sign-in. A second copy of the page is then closed without verifying.
 */
package com.brivalio.v.show.signin

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.brivalio.v.show.ui.activity.PhoneVerifyActivity
import com.garrilix.common.bean.NewerSevenSignInBean
import com.garrilix.server.QuizRoutes.SMS_INBOX
import com.garrilix.testing.WithServer
import com.netease.nis.quicklogin.QuickLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.RepositoryProvider
import unnamed.ResultCallback

@RunWith(RobolectricTestRunner::class)
class PhoneVerifyTest : WithServer() {
    @Test
    fun oneClickFailureOpensTheVerifyPage() {
        server.state.alipayBound = true
        QuickLogin.simNumber = null
        val n = "13900001111"
        val activity = buildActivity(FragmentActivity::class.java).setup().get()
        // Granted beforehand, so the flow is not held at a runtime permission request.
        shadowOf(activity.application).grantPermissions("android.permission.READ_PHONE_NUMBERS")
        val host = SignInHelperTest.Host()
        // commitNow creates the Host at once, registering its permission launcher before the
        // dialog needs it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        var bean: NewerSevenSignInBean? = null
        // The dialog needs the server's sign-in bean; the request answers asynchronously, hence
        // the wait.
        RepositoryProvider.repository().request("/signin/info", emptyMap(), NewerSevenSignInBean::class.java,
            ResultCallback<NewerSevenSignInBean>({ bean = it }, {}))
        waitFor { bean != null }
        val codes = mutableListOf<Int>()
        SignInHelper.instance.showSignInDialog(activity, host, bean, true) { codes += it }
        activity.tap(R.id.btn_ok)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue; the same intent then opens the page
        // twice below.
        val intent = shadowOf(activity).nextStartedActivity
        QuickLogin.simNumber = "13800138000"
        val page = open(intent).type(R.id.et_phone, n).tap(R.id.btn_send_code)
        // SMS_INBOX maps each phone number to the code the server sent it.
        waitFor { n in SMS_INBOX }
        page.type(R.id.et_code, SMS_INBOX[n]!!).tap(R.id.btn_confirm)
        waitFor { 1 in codes }
        assertTrue(page.isFinishing)
        assertTrue(open(intent).tap(R.id.btn_close).isFinishing)
        // The 1 came from the confirmed code and the 3 from closing the second page.
        assertEquals(listOf(1, 3), codes)
    }

    private fun open(intent: Intent) = buildActivity(PhoneVerifyActivity::class.java, intent).setup().get()

    private fun FragmentActivity.tap(id: Int) = apply { findViewById<TextView>(id).performClick() }

    private fun FragmentActivity.type(id: Int, text: String) = apply { findViewById<TextView>(id).text = text }
}
