/*
 * Lets screens and view models talk without holding references to each other. One instance lives
 * in AppKT and is reached through getEvent() or AppKT's shortcuts. RedPaperViewModel posts the
 * tiers, the withdraw check, the binding results, the phone-check result and each successful
 * deposit here.
 */
package com.garrilix.common.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.YIDunAuthBean
import com.garrilix.common.model.videoshow.DepositSuccessModel
import com.garrilix.common.model.videoshow.RedPaperModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData
import unnamed.VerifyResult

/**
 * App-scoped events between screens. tabEvent: 0 play the close-scene reward ad, 1 refresh the
 * home data, 2 an ad starts, 3 the ad ended, 4 resume the popup chain. pageEvent 1 hides the
 * withdraw guide. adCloseEvent: the drama home's login ad ended (0, 1 play the reward ad, 3, 4
 * go on); topTabSelect and isInTimeLiveData: the drama tab's top tab and reward hours.
 */
class EventViewModel : ViewModel() {
    val tabEvent = EventLiveData<Int>()
    val pageEvent = EventLiveData<Int>()
    val adCloseEvent = EventLiveData<Int>()

    // Withdraw screens (getEvent()): the tiers and balances, the chosen tier, verification and binding results.
    val redPaperData = EventLiveData<RedPaperModel.Result>()
    val withdrawId = MutableLiveData<String>()
    /** Any value: the tiers' highlights are cleared and the main page opens its home tab. */
    val withdrawConfirm = EventLiveData<Boolean>()
    /** 1 red paper, other values gold coin. */
    val withdrawType = MutableLiveData<Int>()
    val guideShown = MutableLiveData<Boolean>()
    /**
     * RedPaperViewModel.checkWithdraw posts true for a true answer, and false for a null or false
     * answer.
     */
    val canWithdraw = MutableLiveData<Boolean>()
    /**
     * Posted after each successful withdrawal, just before the tiers are reloaded.
     */
    val depositSuccess = EventLiveData<DepositSuccessModel.Result>()
    /** A WeChat code for a red-paper tab: "<code>-<fragmentType>". */
    val authCallback = EventLiveData<String>()
    val authCode = EventLiveData<String>()
    val verifyResult = EventLiveData<VerifyResult>()
    val yiDunAuthModel = EventLiveData<YIDunAuthBean>()
    /** A phone check passed: a withdrawal waiting for it goes ahead. */
    val drawFlag = EventLiveData<Boolean>()
    /**
     * Set true after a successful WeChat bind, in the same way alipayBound is set after an Alipay
     * bind.
     */
    val wechatBound = MutableLiveData<Boolean>()
    val alipayBound = MutableLiveData<Boolean>()
    val topTabSelect = MutableLiveData<Int>()
    val isInTimeLiveData = MutableLiveData<Boolean>()
}
