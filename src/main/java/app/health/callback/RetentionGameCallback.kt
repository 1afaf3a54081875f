/*
 * Handles the server reply to a submitted retention game and follows the same flow as the reaction
 * game reply. Loading is always hidden. On code "0000" the returned GameResult is marked with the
 * retention type and the activity's score, the result screen opens, and a medal or continuous
 * screen may follow depending on status. The activity then finishes. On any other code a toast
 * shows the server message and the activity stays open.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.GameResult
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.ui.activity.ContinuousGameActivity
import com.dordetro.health.ui.activity.GameResultActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
import com.dordetro.health.ui.activity.RetentionGameActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

/**
 * note: 存留游戏接口回调
 */
class RetentionGameCallback(activity: RetentionGameActivity) : HttpResultObserver<GameResult>() {
    private val retentionActivity = activity

    override fun handleResult(httpResult: HttpResult<GameResult>) {
        retentionActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            //结果页面
            httpResult.data.apply {
                // These assignments overwrite the returned object itself, and that same object is
                // what every launched screen receives.
                type = GameResult.GAME_TYPE_RETENTION
                score = retentionActivity.score
            }.let {
                retentionActivity.startActivity<GameResultActivity>("game_result" to it)
                when (it.status) {
                    // Status 1 wraps the title, url and medal level in MedalInfo with the fixed
                    // arguments "2" and "1", the same values the reaction game reply uses.
                    1 -> {
                        //转到勋章详情
                        MedalInfo(it.title,it.url, "2", "1",
                                level = it.medalLevel).let{info->
                                    retentionActivity.startActivity<MedalDetailsActivity>("medal_info" to info)
                                }

                    }
                    // Status 2 hands the whole result to the continuous screen; any other status
                    // launches nothing more.
                    2 -> {
                        //转到连续页面
                        retentionActivity.startActivity<ContinuousGameActivity>("game_result" to it)
                    }
                    else -> {}
                }
                // Finishing after the launches removes the game screen once its results are shown.
                retentionActivity.finish()
            }
        } else {
            Toast.makeText(retentionActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
