/*
 * Handles the server reply to a submitted reaction game. The loading indicator is always hidden.
 * On code "0000" the returned GameResult is tagged with the reaction type and the activity's
 * score, and the result screen opens. Depending on status, a medal or continuous-play screen may
 * open as well, and then the game activity finishes. Any other code only shows the server message
 * in a toast and leaves the game screen open.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.GameResult
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.ui.activity.ContinuousGameActivity
import com.dordetro.health.ui.activity.GameResultActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
import com.dordetro.health.ui.activity.ReactionGameActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

internal class ReactionGameCallback(activity: ReactionGameActivity) : HttpResultObserver<GameResult>() {
    private val reactionActivity = activity

    override fun handleResult(httpResult: HttpResult<GameResult>) {
        reactionActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            //结果页面
            httpResult.data.apply {
                // Both fields are written into the returned object in place, so the result screens
                // get the local score and type rather than anything the server sent for them.
                type = GameResult.GAME_TYPE_REACTION
                score = reactionActivity.score
            }.let {
                reactionActivity.startActivity<GameResultActivity>("game_result" to it)
                // Status 1 builds MedalInfo from the result's title, url and medal level with the
                // fixed arguments "2" and "1", then opens the medal screen. Status 2 passes the
                // same GameResult to the continuous screen. Any other status opens nothing extra.
                // Both extra screens are launched after the result screen.
                when (it.status) {
                    1 -> {
                        //转到勋章详情
                        MedalInfo(it.title,it.url, "2", "1", level = it.medalLevel).let{ info->
                            reactionActivity.startActivity<MedalDetailsActivity>("medal_info" to info)
                        }
                    }
                    2 -> {
                        //转到连续页面
                        reactionActivity.startActivity<ContinuousGameActivity>("game_result" to it)
                    }
                    else ->{}
                }
                // The game activity finishes only after every launch has been issued, and only on
                // success.
                reactionActivity.finish()
            }
        } else {
            Toast.makeText(reactionActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
