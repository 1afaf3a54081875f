// Stands in for RxLife (com.rxjava.rxlife, not served here): ObservableLife.
package com.rxjava.rxlife

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.app.base.net.HttpResult
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** An Observable bound to a lifecycle owner, delivering on the main thread. */
class ObservableLife<T>(private val upstream: Observable<HttpResult<T>>, private val owner: LifecycleOwner) {

    /**
     * The observer's type is not checked against T: the callers hand in observers of the parsed
     * result as they are.
     */
    fun subscribe(observer: Observer<*>) {
        @Suppress("UNCHECKED_CAST")
        upstream.observeOn(AndroidSchedulers.mainThread())
            .subscribe(LifeObserver(observer as Observer<in HttpResult<T>>, owner))
    }

    /** Passes events on until disposed, which happens at the latest when the owner is destroyed. */
    private class LifeObserver<T>(
        private val downstream: Observer<in T>,
        private val owner: LifecycleOwner
    ) : Observer<T>, Disposable, LifecycleEventObserver {

        @Volatile
        private var upstream: Disposable? = null

        @Volatile
        private var disposed = false

        override fun onSubscribe(d: Disposable) {
            upstream = d
            onMain {
                if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) dispose()
                else owner.lifecycle.addObserver(this)
            }
            if (!disposed) downstream.onSubscribe(this)
        }

        override fun onNext(t: T) {
            if (!disposed) downstream.onNext(t)
        }

        override fun onError(e: Throwable) {
            if (disposed) return
            finish()
            downstream.onError(e)
        }

        override fun onComplete() {
            if (disposed) return
            finish()
            downstream.onComplete()
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose()
        }

        override fun dispose() {
            if (disposed) return
            disposed = true
            upstream?.dispose()
            onMain { owner.lifecycle.removeObserver(this) }
        }

        override fun isDisposed(): Boolean = disposed

        private fun finish() {
            disposed = true
            onMain { owner.lifecycle.removeObserver(this) }
        }

        private fun onMain(block: () -> Unit) {
            if (Looper.getMainLooper() === Looper.myLooper()) block() else Handler(Looper.getMainLooper()).post(block)
        }
    }
}
