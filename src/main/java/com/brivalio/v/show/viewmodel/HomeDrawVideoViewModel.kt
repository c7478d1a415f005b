/*
 * Sends the home feed's requests through one private helper. It posts each success to its LiveData
 * and reports each failure to failedEvent as a FailedTypeBean tagged with a callType string.
 * post() adds the option of posting null on failure, which is used where the screen must go on
 * either way. Page loads from refreshHome and requestVideoProgress both land in homePageData and
 * share the callType requestPageData, and a page load may chain a request for the new-user red
 * packet.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.FailedTypeBean
import com.garrilix.common.bean.HomeCircleRedBean
import com.garrilix.common.bean.HomePageBean
import com.garrilix.common.bean.NewerSevenSignInBean
import com.garrilix.common.bean.RedPacketBean
import com.garrilix.common.bean.RtaIsTargetBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.RtaChecker
import unnamed.RtaResultListener
import unnamed.SpUtil

/** The home feed's server calls; each answer is posted to its LiveData, a refusal to failedEvent. */
class HomeDrawVideoViewModel : BaseViewModel() {
    /**
     * Every failed request lands here, whichever LiveData it was meant for; callType tells them
     * apart.
     */
    val failedEvent = MutableLiveData<FailedTypeBean>()
    val homePageData = MutableLiveData<HomePageBean?>()
    val circleRedData = MutableLiveData<HomeCircleRedBean?>()
    val circleRedSecondData = MutableLiveData<HomeCircleRedBean?>()
    val circleYbData = MutableLiveData<HomeCircleRedBean?>()
    val circleRedClickData = MutableLiveData<HomeCircleRedBean?>()
    val newUserRedPacket = MutableLiveData<RedPacketBean?>()
    val signInData = MutableLiveData<NewerSevenSignInBean?>()
    val rtaTargetData = MutableLiveData<RtaIsTargetBean?>()

    val goldText = MutableLiveData<String>()
    val ybText = MutableLiveData<String>()
    val goldAddText = MutableLiveData<String>()
    val ybAddText = MutableLiveData<String>()
    val videoEnabled = MutableLiveData<Boolean>()
    val hasGlTixian = MutableLiveData<Boolean>()
    val glTixianText = MutableLiveData<String>()
    val hasYbTixian = MutableLiveData<Boolean>()
    val ybTixianText = MutableLiveData<String>()
    val countdownText = MutableLiveData<String>()

    /**
     * This flag is kept per view model, so each instance asks for the new-user red packet at most
     * once.
     */
    private var newUserRedAsked = false

    fun refreshHome() = page("/home/page", mapOf())

    /** Type "1" tells the server the yb countdown ran out; the answer is the new page data. */
    fun requestVideoProgress(type: String) = page("/home/videoProgress", mapOf("type" to type))

    /**
     * submitReward, requestRedPacket, requestYbReward and requestCircleReward each fill their own
     * LiveData and leave it unchanged on failure.
     */
    fun submitReward(value: String, redId: String) =
        post("/home/circleRed", mapOf("value" to value, "red_id" to redId), "requestHomeCircleRed", circleRedData, HomeCircleRedBean::class.java)

    fun requestRedPacket(redId: String) =
        post("/home/redPacket", mapOf("red_id" to redId), "requestHomeXiaoERed", circleRedSecondData, HomeCircleRedBean::class.java)

    fun requestYbReward(value: String) =
        post("/home/ybReward", mapOf("value" to value), "requestCircleYuanBao", circleYbData, HomeCircleRedBean::class.java)

    /**
     * adEcpm is sent under the key ecpm.
     */
    fun requestCircleReward(adEcpm: String, redId: String, value: String) =
        post("/home/circleReward", mapOf("ecpm" to adEcpm, "red_id" to redId, "value" to value), "requestCircleReward", circleRedClickData, HomeCircleRedBean::class.java)

    /** The splash page's RTA check; a refusal posts null, so the page's popup chain goes on. */
    fun requestRtaTarget() = RtaChecker(object : RtaResultListener {
        override fun onRtaTarget(result: RtaIsTargetBean?) {
            rtaTargetData.value = result
        }
    }).check()

    // The popup chain goes on from this answer too, so a refusal posts null.
    fun requestSignInInfo() = post("/signin/info", mapOf(), "requestSignIn", signInData, NewerSevenSignInBean::class.java, true)

    /**
     * The answer is discarded; only a failure has an effect, through failedEvent.
     */
    fun requestDailyInfo() = request("/home/dailyInfo", mapOf(), Any::class.java, "requestDailyInfo", {})

    /** A new user's first page load also asks for the new-user red packet (null once taken). */
    private fun page(path: String, params: Map<String, Any?>) = request(path, params, HomePageBean::class.java, "requestPageData", {
        homePageData.value = it
        // The saved KEY_NEW_USER_RED flag, which defaults to false, must also allow the request.
        if (!newUserRedAsked && !SpUtil.getBoolean("KEY_NEW_USER_RED", false)) {
            // The flag is set before the request is sent, so a second page load during that
            // request does not ask again.
            newUserRedAsked = true
            post("/home/newUserRed", mapOf(), "requestNewUserRed", newUserRedPacket, RedPacketBean::class.java, true)
        }
    })

    /**
     * With nullOnFail true, a failure posts null after failedEvent, so an observer waiting on this
     * value still hears an answer.
     */
    private fun <T> post(path: String, params: Map<String, Any?>, callType: String, live: MutableLiveData<T?>, type: Class<T>, nullOnFail: Boolean = false) =
        request(path, params, type, callType, { live.value = it }, { if (nullOnFail) live.value = null })

    private fun <T> request(path: String, params: Map<String, Any?>, type: Class<T>, callType: String, success: (T?) -> Unit, fail: () -> Unit = {}) =
        RepositoryProvider.repository(this).request(path, params, type, ResultCallback<T>(success) {
            // failedEvent is posted before the caller's fail step runs.
            failedEvent.value = FailedTypeBean(callType, it.errMsg)
            fail()
        })
}
