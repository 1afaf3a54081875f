/*
 * Receives elapsed tick counts and stores the remaining seconds on the progress bar. It shows them
 * as text, or hands them to callback instead when one is set. At zero it resets the bar, runs
 * onFinish and hides the countdown text. Ticks that arrive while the bar is paused are ignored.
 */
package app.ui.calendar

import android.view.View
import com.dordetro.health.ui.view.GameProgressBar
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.view_game_progress_bar.view.*

class CountDownConsumer<T : Any>(private val progressBar: GameProgressBar,
                                 private val totalTime: Long,
                                 private val callback: GameProgressBar.CountDownCallback?,
                                 private val onFinish: Runnable?) : Consumer<T> {

    override fun accept(t: T) {
        if (!progressBar.paused) {
            // The item is cast to Long; with totalTime 30 and tick 12, 18 seconds remain.
            progressBar.countDownSeconds = totalTime - (t as Long)
            callback?.onTick(progressBar.countDownSeconds.toInt())
            if (progressBar.countDownSeconds != 0L) {
                // The text is written only when there is no callback; with a callback, the caller
                // owns the display.
                if (callback == null) {
                    progressBar.tv_count_down.text = "${progressBar.countDownSeconds} s"
                    progressBar.tv_count_down.visibility = View.VISIBLE
                }
            } else {
                progressBar.reset()
                onFinish?.run()
                progressBar.tv_count_down.visibility = View.GONE
            }
        }
    }
}
