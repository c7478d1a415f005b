/*
 * Runs the seven-day sign-in dialog against the test server. routes exposes the server's sign-in
 * state: days signed, last sign-in date, whether the captcha passed, the balance and the cents
 * paid. open fetches the sign-in info and shows the dialog, and each result code the dialog
 * reports lands in codes. Popups are found as BasePopupView children of the content view, and
 * their text is read from visible TextViews only.
 */
package com.brivalio.v.show.signin

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.garrilix.common.bean.NewerSevenSignInBean
import com.garrilix.server.SignInRoutes
import com.garrilix.testing.WithServer
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AdSwitchUtil
import unnamed.AppConfigManager
import unnamed.LoadCallback
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SignInHelperTest : WithServer() {

    /**
     * Registers SignInHelper's permission launcher as soon as the fragment is created; its own
     * view is an empty FrameLayout. PhoneVerifyTest uses it too.
     */
    class Host : Fragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            SignInHelper.instance.registerPermissionLauncher(this)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            FrameLayout(requireContext())
    }

    private val routes = SignInRoutes.of(server)
    private lateinit var activity: FragmentActivity
    /**
     * JUnit builds a new instance for each test, so host and codes start empty every time.
     */
    private val host = Host()
    private val codes = mutableListOf<Int>()

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow creates Host synchronously, so its launcher exists before any dialog is shown.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
    }

    @Test
    fun signsTheDayAndPaysItOut() {
        open()
        assertTrue(shownText().contains("第1天"))
        click(R.id.btn_ok)
        waitFor { 1 in codes }
        // Alipay was bound first (2), the phone verified, then day one was signed and paid (1).
        assertEquals(listOf(2, 1), codes)
        assertTrue(server.state.phoneBound)
        assertEquals(1, routes.signedDays)
        assertEquals(1, routes.paidCents)
        assertTrue(shownText().contains("0.01元已到账"))
        val shown = popupCount()
        open()
        assertEquals("today is signed: no new sign-in dialog", shown, popupCount())
    }

    @Test
    fun videoDayGoesThroughTheAdAndTheCaptchaThenTheBalanceVideoPaysMore() {
        // Day 2: one day signed, the last one yesterday, with Alipay and phone already bound.
        startOnDay(2)
        open()
        click(R.id.btn_ok)
        waitFor { captchaButton() != null }
        assertEquals("the first withdraw step signed the day", 2, routes.signedDays)
        // The captcha dialog's positive button passes the captcha, which pays the 50 cents.
        captchaButton()!!.performClick()
        waitFor { 1 in codes }
        assertTrue(routes.captchaPassed)
        assertEquals(50, routes.paidCents)
        // Confirming the paid popup brings up the video-withdraw offer; watching adds 30 cents, so
        // 50 + 30 = 80, shown as 0.30元.
        click(R.id.btn_ok)
        assertTrue(shownText().contains("看视频提现"))
        click(R.id.btn_ok)
        waitFor { shownText().contains("0.30元已到账") }
        assertEquals(80, routes.paidCents)
    }

    @Test
    fun lockedAdSwitchPlaysTheFullScreenAd() {
        startOnDay(2)
        // Marked as passed, so no captcha dialog comes up.
        routes.captchaPassed = true
        // The server answers this switch so that, after a config reload, AdSwitchUtil.isLocked
        // reports it.
        server.state.adSwitches["zfbqdmrscksp"] = 2
        // Reloads the config so the switch reaches AdSwitchUtil; both outcomes are ignored, and
        // the wait below checks the result.
        AppConfigManager(object : LoadCallback {
            override fun onLoadFailed(tag: String?) {}
            override fun onError(status: Int, msg: String?) {}
        }).loadConfig()
        waitFor { AdSwitchUtil.isLocked("zfbqdmrscksp") }
        open()
        click(R.id.btn_ok)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // With the switch locked, the withdraw goes through a full-screen ad dialog before paying.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("全屏广告 1053"))
        waitFor { 1 in codes }
        assertEquals(50, routes.paidCents)
    }

    @Test
    fun finishedSignInWithdrawsTheBalanceUntilNoneIsLeft() {
        // Day 8: all seven days are signed, so the dialog offers to withdraw the remaining balance
        // of 279 cents, shown as 2.79元.
        startOnDay(8)
        routes.captchaPassed = true
        routes.balanceCents = 279
        open()
        assertTrue(shownText().contains("2.79元"))
        click(R.id.tv_cancel)
        // Cancelling reports only 3 and withdraws nothing.
        assertEquals(listOf(3), codes)
        open()
        click(R.id.btn_ok)
        waitFor { 1 in codes }
        assertEquals(0, routes.balanceCents)
        assertEquals(279, routes.paidCents)
        open()
        // With nothing left, a toast replaces the dialog.
        assertEquals("签到余额已全部提现", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Puts the server on the given day: day - 1 days signed, the last one yesterday so today is
     * still open, and both Alipay and phone bound so no binding step runs. Day 2, for example,
     * gives signedDays 1.
     */
    private fun startOnDay(day: Int) {
        routes.signedDays = day - 1
        routes.lastSigned = LocalDate.now().minusDays(1)
        server.state.alipayBound = true
        server.state.phoneBound = true
    }

    /**
     * Fetches a fresh sign-in bean each time, so a reopened dialog reflects the state the previous
     * flow left on the server.
     */
    private fun open() {
        var bean: NewerSevenSignInBean? = null
        RepositoryProvider.repository().request("/signin/info", emptyMap(), NewerSevenSignInBean::class.java,
            ResultCallback<NewerSevenSignInBean>({ bean = it }, {}))
        waitFor { bean != null }
        SignInHelper.instance.showSignInDialog(activity, host, bean, true) { codes += it }
    }

    private fun popups() = activity.findViewById<ViewGroup>(android.R.id.content).let { root ->
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<BasePopupView>()
    }

    private fun popupCount() = popups().size

    private fun popup(): View = popups().last()

    private fun shownText() = popups().lastOrNull()?.let { texts(it) } ?: ""

    private fun click(id: Int) = popup().findViewById<View>(id).performClick()

    /**
     * android.R.id.button1 is the AlertDialog's positive button; the result is null while no
     * dialog is showing.
     */
    private fun captchaButton(): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(android.R.id.button1)

    /**
     * Collects the text of visible TextViews depth-first, one per line. A hidden view's whole
     * subtree is skipped, so hidden text cannot satisfy a contains check.
     */
    private fun texts(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString() + "\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }
}
