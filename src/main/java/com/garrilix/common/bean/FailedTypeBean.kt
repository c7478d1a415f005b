package com.garrilix.common.bean

/** A failed request: callType names the request, errMsg is the server's message. */
class FailedTypeBean(val callType: String, val errMsg: String?)
