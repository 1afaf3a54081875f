/*
 * Logs each throwable passed to it and reports it through Umeng's MobclickAgent, using the
 * application as the context.
 */
package app.network

import app.base.util.Logger
import com.dordetro.health.MyApplication
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer

/**
* 统计RxJava全局错误
*/
class ErrorReporter(private val application: MyApplication) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.e("RxJavaPlugins.setErrorHandler", throwable)
        MobclickAgent.reportError(application, throwable)
    }
}
