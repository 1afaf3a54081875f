/*
 * Writes DateUtils.getCurrentTime into tv_time on every emitted value. The emitted Long is
 * ignored, so it works as a plain clock tick.
 */
package app.health.callback

import android.widget.TextView
import app.base.util.DateUtils
import com.dordetro.health.R
import com.dordetro.health.ui.activity.SexMonitorActivity
import io.reactivex.functions.Consumer

/**
 * note: 更新时间显示
 */
class SexMonitorTimeConsumer(activity: SexMonitorActivity) : Consumer<Long> {

    private val sexMonitorActivity: SexMonitorActivity = activity

    override fun accept(t: Long?) {
        sexMonitorActivity.findViewById<TextView>(R.id.tv_time).text = DateUtils.getCurrentTime()
    }
}
