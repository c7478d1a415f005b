/*
 * Drives ToolQuizViewModel against the StubServer that WithServer starts for each test, and checks
 * both the view model's counters and the server's state. Answers arrive on another thread and land
 * in LiveData, so each check first waits with waitFor, which advances the main looper until the
 * value appears.
 */
package com.brivalio.v.show.viewmodel

import com.garrilix.testing.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolQuizViewModelTest : WithServer() {
    private val vm = ToolQuizViewModel()

    @Test
    fun redRewardTakesAnFbFromTheServer() {
        vm.requestHomePage()
        waitFor { vm.homePageLiveData.value != null }
        assertEquals(listOf(6, 3, 15), listOf(vm.fbRemaining, vm.skipDoubleRewardNum, vm.fbJlTime))

        vm.requestRedInfo("fc1")
        waitFor { vm.redInfoLiveData.value != null }
        // requestRedInfo keeps the answered red_id in the companion's cachedRedId, which is the id
        // the reward call then sends.
        assertEquals(vm.redInfoLiveData.value!!.red_id, ToolQuizViewModel.cachedRedId)

        vm.requestRedReward(ToolQuizViewModel.cachedRedId, "fc1", 2)
        waitFor { vm.redInfoResultLiveData.value != null }
        // One reward lowers fbRemaining from 6 to 5, and a fresh view model reading the home page
        // also sees 5.
        assertEquals(5, vm.fbRemaining)
        assertEquals(100L, server.state.gold)

        val next = ToolQuizViewModel()
        next.requestHomePage()
        waitFor { next.homePageLiveData.value != null }
        assertEquals(5, next.fbRemaining)
    }

    @Test
    fun datiAnswerRefetchesHomePage() {
        vm.requestDati(true, "7")
        // datiLiveData is checked after waiting only for the home page, so the dati answer must
        // come first; the answer brings gold to 10.
        waitFor { vm.homePageLiveData.value != null }
        assertNotNull(vm.datiLiveData.value)
        assertEquals(6, vm.fbRemaining)
        assertEquals(10L, server.state.gold)
    }

    @Test
    fun redRewardLowersFbOnlyOnANonNullResult() {
        vm.requestRedReward("unknown", "fc1", 1)
        waitFor { vm.errorLiveData.value != null }
        // A failed reward leaves fbRemaining at its starting 8, and so do the null answers below.
        assertEquals(8, vm.fbRemaining)

        server.route("/caige/red_reward") { null }
        server.route("/caige/small_red") { null }
        vm.requestRedReward("r1", "fc1", 1)
        vm.requestSmallRed()
        vm.requestRedInfo("fc1")
        waitFor { vm.redInfoLiveData.value != null }
        assertNull(vm.redInfoResultLiveData.value)
        assertNull(vm.smallRedLiveData.value)
        assertEquals(8, vm.fbRemaining)
    }

    @Test
    fun quizIsFinishedWhenEnoughAnswersAndFbRemain() {
        // Four answers are too few and five finish the quiz; fbRemaining 0 or resetQuestion makes
        // it unfinished again.
        repeat(4) { vm.nextQuestion() }
        assertFalse(vm.isQuizFinished())
        vm.nextQuestion()
        assertTrue(vm.isQuizFinished())
        vm.fbRemaining = 0
        assertFalse(vm.isQuizFinished())
        vm.fbRemaining = 1
        vm.resetQuestion()
        assertFalse(vm.isQuizFinished())
    }
}
