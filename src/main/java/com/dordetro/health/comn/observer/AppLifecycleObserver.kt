/*
 * Reacts to stop and start events of whatever lifecycle it is registered with, passing the new
 * state to MonitorPointManager.recordAppStatus and sending one local broadcast with the same
 * action each time.
 */
package com.dordetro.health.comn.observer

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.base.AppContext
import app.base.BaseApplication
import app.social.MonitorPointManager
import app.util.sendLocalBroadcast

class AppLifecycleObserver : LifecycleObserver {

    /**
     * On stop, status false is recorded and the current activity reference on the application is
     * cleared before broadcasting.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        MonitorPointManager.recordAppStatus(false)
        (BaseApplication.instance as BaseApplication).currentActivity = null
        // The setForegroundService extra is true when stopping and false when starting, the
        // inverse of the status recorded just before.
        AppContext.application.sendLocalBroadcast(
            Intent(
                "com.dordetro.health.action.ACTION_SET_FOREGROUND_SERVICE"
            )
                .putExtra("setForegroundService", true)
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        MonitorPointManager.recordAppStatus(true)
        AppContext.application.sendLocalBroadcast(
            Intent("com.dordetro.health.action.ACTION_SET_FOREGROUND_SERVICE")
                .putExtra("setForegroundService", false)
        )
    }

}
