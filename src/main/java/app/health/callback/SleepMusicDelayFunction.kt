package app.health.callback

import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.dordetro.health.been.SleepHelpInfo
import com.dordetro.health.ui.activity.SleepHelpActivity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * note: 每个周期请求一次助眠音乐状态
 */
class SleepMusicDelayFunction(private val activity: SleepHelpActivity) :
    Function<Long, ObservableSource<HttpResult<SleepHelpInfo>>> {

    /**
     * Each tick asks for the sleep stage and the music for it; no request is made once the
     * activity is finishing.
     */
    override fun apply(tick: Long): ObservableSource<HttpResult<SleepHelpInfo>> {
        // An empty source completes at once, so a tick after finishing begins emits nothing. The
        // tick value is not used.
        if (activity.isFinishing) {
            return Observable.empty()
        }
        return RxHttp.get("https://www.sleepaid.example/aid-web/sleepAid/getAidMusic")
            .applyParser(SleepHelpInfo::class.java)
    }
}
