/*
 * Records every activity from creation to destruction as an application lifecycle callback, so
 * exitApp can finish them all. App registers the one instance at start-up.
 */
package com.garrilix.common.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's open screens, so that exitApp can close them all.
 */
class ExitManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    /**
     * Walks a copy of the list, so removals by onActivityDestroyed cannot disturb the loop.
     */
    fun exitApp() = activities.toList().forEach { it.finish() }

    override fun onActivityCreated(activity: Activity, state: Bundle?) {
        activities += activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities -= activity
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}

    companion object {
        /**
         * Java reaches this as ExitManager.getInstance().
         */
        @JvmStatic
        val instance = ExitManager()
    }
}
