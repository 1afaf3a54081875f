/*
 * Each tick of the stream writes the current HH:mm clock time into tv_time; the tick value itself
 * is ignored.
 */
package app.health.callback

import android.widget.TextView
import app.base.util.DateUtils
import com.dordetro.health.R
import com.dordetro.health.ui.activity.SleepHelpActivity
import io.reactivex.functions.Consumer

/**
 * note: 更新时间显示
 */
class SleepTimerConsumer(private val activity: SleepHelpActivity) : Consumer<Long> {

    override fun accept(t: Long?) {
        activity.findViewById<TextView>(R.id.tv_time).text = DateUtils.getCurrentTime()
    }
}
