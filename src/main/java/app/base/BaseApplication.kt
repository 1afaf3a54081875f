/*
 * Tracks the activity in front. Once onCreate registers this object for lifecycle callbacks, each
 * created or resumed activity becomes currentActivity, and it is cleared only when that same
 * activity is destroyed. The companion holds the application instance, which onCreate assigns
 * before anything else. Reading it before that throws, as it is lateinit.
 */
package app.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Application base that keeps the activity currently in front, read by AppContext and the token
 * refresh.
 */
open class BaseApplication : Application(), Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null

    fun currentActivity(): Activity? = currentActivity

    override fun onCreate() {
        instance = this
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check means that destroying an activity in the background leaves the front
        // one in place.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    companion object {
        lateinit var instance: Application

        @JvmStatic
        fun getApplication(): Application = instance
    }
}
