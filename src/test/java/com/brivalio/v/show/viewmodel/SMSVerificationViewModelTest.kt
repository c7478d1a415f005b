package com.brivalio.v.show.viewmodel

import android.os.Looper
import com.garrilix.server.QuizRoutes
import com.garrilix.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ApiRepository
import unnamed.SpUtil

@RunWith(RobolectricTestRunner::class)
class SMSVerificationViewModelTest {
    private lateinit var server: StubServer
    private val vm = SMSVerificationViewModel()

    @Before
    fun setUp() {
        server = StubServer.start()
        SpUtil.putString(ApiRepository.KEY_SERVER_URL, server.url())
    }

    @After
    fun tearDown() = server.stop()

    private fun await(done: () -> Boolean) {
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("no result")
    }

    @Test
    fun codeSentToThePhoneBindsIt() {
        vm.sendVerificationCode("13800000001")
        await { vm.codeSent.value != null }
        assertEquals(true, vm.codeSent.value)

        vm.bindPhoneInfo("13800000001", QuizRoutes.SMS_INBOX["13800000001"]!!)
        await { vm.bindSuccess.value != null }
        assertTrue(server.state.phoneBound)
    }

    @Test
    fun failedSendPostsFalseAndFailedBindPostsNothing() {
        vm.sendVerificationCode("123")
        await { vm.codeSent.value != null }
        assertEquals(false, vm.codeSent.value)

        vm.sendVerificationCode("13800000002")
        await { vm.codeSent.value == true }
        vm.bindPhoneInfo("13800000002", "wrong")
        await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(vm.bindSuccess.value)
        assertFalse(server.state.phoneBound)
    }
}
