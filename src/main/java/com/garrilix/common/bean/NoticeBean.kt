package com.garrilix.common.bean

/** The balances as the home page shows them, posted on EventBus at each refresh. */
class NoticeBean(val goldText: String, val ybText: String, val goldUnit: String, val ybUnit: String)
