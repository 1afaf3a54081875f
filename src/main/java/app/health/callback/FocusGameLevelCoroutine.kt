package app.health.callback

import android.widget.TextView
import app.util.DensityUtils
import app.sleep.element.ui.LoadingDialog
import com.dordetro.health.R
import com.dordetro.health.been.FocusGameLevel
import com.dordetro.health.been.FocusSquare
import com.dordetro.health.ui.activity.FocusGameActivity
import com.dordetro.health.ui.view.GameProgressBar
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * Starts a focus game level. For level 1 (or lower) the [LoadingDialog]
 * is shown followed by a 2700 ms delay; later levels wait 800 ms, start
 * the activity's animator and wait another 200 ms.
 *
 * Then, if the activity is still alive, renders the level number, marks
 * one random show-id square as the distinct one, hands the squares to the
 * adapter and starts the progress-bar countdown that reports a false
 * result to [FocusGameActivity.onSquareResult] when it runs out.
 */
class FocusGameLevelCoroutine(
    private val activity: FocusGameActivity,
    private val level: Int
) {
    suspend fun start() {
        // Levels 0 and below take the first-level path too.
        if (level <= 1) {
            // First level — show the dialog and give it time before starting.
            LoadingDialog(activity).show()
            // The loading dialog gets 2700 ms before the level shows.
            delay(2700L)
        } else {
            delay(800L)
            // Later levels wait 800 ms, run the transition animation, then wait 200 ms before
            // drawing.
            activity.animatorSet.start()
            delay(200L)
        }
        // The delays can outlast the activity; stop here so no views are touched after it is
        // destroyed.
        if (!DensityUtils.isContextValid(activity)) return

        activity.findViewById<TextView>(R.id.tv_game_level).text = level.toString()
        // gameLevel is set here and the !! reads below rely on it being non-null.
        activity.gameLevel = FocusGameLevel.getGameLevel(level)

        // A single digit 0–9 is shared by every square; only the answer flag makes one differ.
        val numberStr = Random.nextInt(0, 10).toString()
        val showIds = FocusGameLevel.getShowIds(level)
        // Exactly one index is chosen, so exactly one square is the answer; an empty showIds list
        // would make this throw.
        val answerIndex = Random.nextInt(0, showIds.size)
        activity.pendingSquares = showIds.withIndex().map { (index, id) ->
            if (index == answerIndex) {
                FocusSquare(id, true, numberStr, activity.gameLevel!!.textSizeDiff)
            } else {
                FocusSquare(id, false, numberStr, activity.gameLevel!!.textSizeDiff)
            }
        }
        activity.squareAdapter?.updateSquares(activity.pendingSquares, false)
        // When showTime runs out without an answer, the level counts as failed.
        activity.findViewById<GameProgressBar>(R.id.fl_progress_bar).startCountDown(activity.gameLevel!!.showTime) {
            activity.onSquareResult(false)
        }
    }
}
