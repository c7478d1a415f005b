package com.garrilix.common.event

/** The splash has closed: pages that waited for it go on. */
class SplashCloseEvent

/** The drama home asks for the login ad; its close comes back as adCloseEvent. */
class ShowLoginAdEvent(val show: Boolean)
