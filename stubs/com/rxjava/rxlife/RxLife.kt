// Stands in for RxLife (com.rxjava.rxlife, not served here): RxLife.asOnMain.
package com.rxjava.rxlife

import androidx.lifecycle.LifecycleOwner
import com.app.base.net.HttpResult
import io.reactivex.ObservableConverter

object RxLife {

    /**
     * Converter for Observable.as: the result delivers on the main thread and is disposed when
     * [owner] is destroyed. The app's RxHttp delivers HttpResult envelopes; T is the data type.
     */
    @JvmStatic
    fun <T> asOnMain(owner: LifecycleOwner): ObservableConverter<HttpResult<T>, ObservableLife<T>> =
        ObservableConverter { upstream -> ObservableLife(upstream, owner) }
}
