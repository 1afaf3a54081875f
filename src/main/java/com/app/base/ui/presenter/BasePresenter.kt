package com.app.base.ui.presenter

import androidx.lifecycle.LifecycleObserver

/**
 * Presenter of an MVP screen; the screen adds it as an observer of its own lifecycle.
 */
open class BasePresenter<V> : LifecycleObserver
