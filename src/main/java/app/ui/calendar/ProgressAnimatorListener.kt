/*
 * On each animation frame, unless the bar is paused, subtracts the animated value from the bar's
 * progress. The result is stored as savedProgress and shown on the inner progress bar.
 */
package app.ui.calendar

import android.animation.ValueAnimator
import com.dordetro.health.ui.view.GameProgressBar
import kotlinx.android.synthetic.main.view_game_progress_bar.view.*

class ProgressAnimatorListener(private val progressBar: GameProgressBar) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!progressBar.paused) {
            with(progressBar) {
                savedProgress = animation.animatedValue as Int
                // For example, progress 100 and an animated value of 30 give 70.
                savedProgress = progress - savedProgress
                this.progressBar.setProgress(savedProgress)
            }
        }
    }
}
