/*
 * Holds the single EventViewModel for the whole app, with shortcuts to two of its events, and one
 * shared top-level AppState.
 */
package com.garrilix.common.app

import androidx.lifecycle.MutableLiveData

object AppKT {
    val eventViewModelInstance = EventViewModel()
    val tabEvent get() = eventViewModelInstance.tabEvent
    val pageEvent get() = eventViewModelInstance.pageEvent
}

/** The home page's mode and whether its task mode is on (1) or off (0). */
class AppState {
    val modeLiveData = MutableLiveData<Int>()
    val tabLiveData = MutableLiveData<Int>()
}

val appState = AppState()
