/*
 * Exercises the SMS view model against the local server. Sending a code posts true or false to
 * codeSent, and binding with the code taken from the server's SMS inbox binds the phone. JUnit
 * makes a new test instance for each method, so each test gets a fresh view model.
 */
package com.brivalio.v.show.viewmodel

import com.garrilix.server.QuizRoutes
import com.garrilix.testing.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SMSVerificationViewModelTest : WithServer() {
    private val vm = SMSVerificationViewModel()

    @Test
    fun codeSentToThePhoneBindsIt() {
        vm.sendVerificationCode("13800000001")
        waitFor { vm.codeSent.value != null }
        assertEquals(true, vm.codeSent.value)

        vm.bindPhoneInfo("13800000001", QuizRoutes.SMS_INBOX["13800000001"]!!)
        waitFor { vm.bindSuccess.value != null }
        assertTrue(server.state.phoneBound)
    }

    @Test
    fun failedSendPostsFalseAndFailedBindPostsNothing() {
        vm.sendVerificationCode("123")
        waitFor { vm.codeSent.value != null }
        assertEquals(false, vm.codeSent.value)

        vm.sendVerificationCode("13800000002")
        waitFor { vm.codeSent.value == true }
        // The code was sent successfully, so only the wrong code fails the bind. The result is a
        // toast, no bindSuccess value and no bound phone.
        vm.bindPhoneInfo("13800000002", "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(vm.bindSuccess.value)
        assertFalse(server.state.phoneBound)
    }
}
