package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.GameResult
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.ui.activity.ContinuousGameActivity
import com.dordetro.health.ui.activity.FocusGameActivity
import com.dordetro.health.ui.activity.GameResultActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

/**
 * Handle the "game result" response from the server (code "0000"):
 *
 *  1. Stamp the [GameResult] with [type] = 3 and the player's
 *     local score.
 *  2. Launch [GameResultActivity] with the GameResult as an extra.
 *  3. If status == 1 → open [MedalDetailsActivity] for the medal
 *     carried by the result.
 *  4. If status == 2 → open [ContinuousGameActivity] with the result.
 *  5. finish this activity regardless.
 *
 * On any other server code, toast the server's message and stay on screen.
 */
class FocusGameResultCallback(
    private val activity: FocusGameActivity
) : HttpResultObserver<GameResult>() {

    override fun handleResult(httpResult: HttpResult<GameResult>) {
        activity.dismissLoading()
        if ("0000" == httpResult.code) {
            // The server result is changed in place: type is forced to 3 and score is replaced by
            // the local score before it is passed on.
            val gameResult = httpResult.data.apply {
                type = GameResult.GAME_TYPE_FOCUS
                score = activity.score
            }
            // The result screen always opens; a medal or continuous-game screen may then open on
            // top of it.
            activity.startActivity<GameResultActivity>("game_result" to gameResult)
            // Only status 1 and 2 open an extra screen; any other status opens just the result
            // screen.
            when (gameResult.status) {
                1 -> {
                    val medalInfo = MedalInfo(
                        gameResult.title,
                        gameResult.url,
                        "2",
                        "1",
                        level = gameResult.medalLevel
                    )
                    activity.startActivity<MedalDetailsActivity>("medal_info" to medalInfo)
                }
                2 -> activity.startActivity<ContinuousGameActivity>("game_result" to gameResult)
            }
            // The game screen closes on every success path, whatever the status.
            activity.finish()
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
