package com.garrilix.common.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData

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
    val topTabSelect = MutableLiveData<Int>()
    val isInTimeLiveData = MutableLiveData<Boolean>()
}
