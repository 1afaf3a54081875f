package network.observer

import com.app.base.net.ErrorCode.*
import com.app.base.net.HttpResult
import app.base.util.Logger
import com.app.base.util.NetworkUtils
import com.fasterxml.jackson.core.JsonProcessingException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * 网络请求返回的数据超类
 */
abstract class HttpResultObserver<T> : Observer<HttpResult<T>> {

    /**
     * When offline, handleResult gets HTTP_NO_NETWORK and the subscription is disposed, so no response
     * follows for this request.
     */
    override fun onSubscribe(d: Disposable) {
        if (!NetworkUtils.isConnected()) {
            handleResult(HttpResult(HTTP_NO_NETWORK))
            d.dispose()
        }
    }

    override fun onNext(httpResult: HttpResult<T>) =
        handleResult(httpResult)

    override fun onError(e: Throwable) {
        Logger.exception("OnResultListener", e)
        // Maps the exception to an error code. For example, a socket timeout (an
        // InterruptedIOException) becomes HTTP_IO_ERROR, and anything unmatched becomes
        // HTTP_UNKNOWN.
        val httpResult = HttpResult<T>(when (e) {
            is JsonProcessingException -> HTTP_DATA_PARSE_ERROR
            is UnknownHostException, is SSLPeerUnverifiedException -> HTTP_HOST_ERROR
            is InterruptedIOException, is SocketException -> HTTP_IO_ERROR
            else -> HTTP_UNKNOWN.setDesc("未知异常")
        })
        handleResult(httpResult)
    }

    /**
     * handleResult is already called from onNext or onError, so completion needs no extra result.
     */
    override fun onComplete() {

    }

    abstract fun handleResult(httpResult: HttpResult<T>)
}
