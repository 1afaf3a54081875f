/*
 * Exposes the Application, fetched once when the companion loads, and the current activity,
 * re-read from BaseApplication on each access.
 */
package app.base

import android.app.Activity
import android.app.Application

class AppContext {
    companion object {
        val application: Application = BaseApplication.getApplication()
        val currentActivity: Activity?
            get() = (BaseApplication.getApplication() as BaseApplication).currentActivity

        fun currentActivity(): Activity? = currentActivity
    }
}
