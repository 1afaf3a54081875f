/*
 * Shows the outcome of one finished brain game, received as a parcelable in the intent, and routes
 * the player onward. parseIntent must run first to load gameResult, which initView's click
 * handlers and onResume then dereference. onResume fills in the title, three help texts with
 * icons, a line chart of the score history and a coloured summary sentence, all chosen by the game
 * type. One button replays the same game, the other opens another unfinished game or the report,
 * passing the same game_id each time and finishing this screen afterwards.
 */
package com.dordetro.health.ui.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.gallery.click.BaseMvpActivity
import com.app.base.been.ChartLinePoint
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.GameResult
import app.util.onClick
import kotlinx.android.synthetic.main.activity_game_result.*
import app.util.DensityUtils
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class GameResultActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Set once in parseIntent from the "game_result" extra and never reassigned; every later read
     * uses !! or ?. on it.
     */
    private var gameResult: GameResult? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_game_result
    }

    override fun parseIntent(intent: Intent) {
        gameResult = intent.getParcelableExtra("game_result")
        // A missing extra closes the screen at once instead of showing an empty result.
        if (gameResult == null) {
            finish()
        }
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, fl_toolbar)
        // Type 1 is the retention game, 2 the reaction game, 3 the focus game
        iv_game_again.onClick {
            // Relaunches the same kind of game under the same game_id; a type outside the three
            // constants launches nothing but still finishes.
            when (gameResult!!.type) {
                GameResult.GAME_TYPE_RETENTION -> {
                    startActivity<RetentionGameActivity>("game_id" to gameResult!!.gameId)
                }
                GameResult.GAME_TYPE_REACTION -> {
                    startActivity<ReactionGameActivity>("game_id" to gameResult!!.gameId)
                }
                GameResult.GAME_TYPE_FOCUS -> {
                    startActivity<FocusGameActivity>("game_id" to gameResult!!.gameId)
                }
            }
            finish()
        }
        btn_next.onClick {
            val result = gameResult!!
            // A null finishType counts as zero finished games, as in onResume.
            val finishType = result.finishType ?: emptyList()
            // All three games finished: show the report
            if (finishType.size == 3) {
                startActivity<GameReportActivity>("game_id" to gameResult!!.gameId)
                finish()
                // Returning here skips the per-type routing below and its second finish().
                return@onClick
            }
            // finishType holds finished game types as strings, so each check compares against the
            // constant's toString(). From each game the next one is the first of the other two
            // that is not listed, retention before reaction before focus. For example, after the
            // focus game with only the retention type listed, the reaction game opens. The else
            // branch opens the remaining game without checking whether it is listed.
            when (result.type) {
                GameResult.GAME_TYPE_RETENTION -> {
                    if (!finishType.contains(GameResult.GAME_TYPE_REACTION.toString())) {
                        startActivity<ReactionGameActivity>("game_id" to gameResult!!.gameId)
                    } else {
                        startActivity<FocusGameActivity>("game_id" to gameResult!!.gameId)
                    }
                }
                GameResult.GAME_TYPE_REACTION -> {
                    if (!finishType.contains(GameResult.GAME_TYPE_RETENTION.toString())) {
                        startActivity<RetentionGameActivity>("game_id" to gameResult!!.gameId)
                    } else {
                        startActivity<FocusGameActivity>("game_id" to gameResult!!.gameId)
                    }
                }
                GameResult.GAME_TYPE_FOCUS -> {
                    if (!finishType.contains(GameResult.GAME_TYPE_RETENTION.toString())) {
                        startActivity<RetentionGameActivity>("game_id" to gameResult!!.gameId)
                    } else {
                        startActivity<ReactionGameActivity>("game_id" to gameResult!!.gameId)
                    }
                }
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Elvis binds tighter than ==, so a null list compares as 0 and the label keeps its layout
        // default.
        if (gameResult!!.finishType?.size ?: 0 == 3) {
            btn_next.setText(R.string.lookReport)
        }
        // Only the top slot of each compound drawable is filled and the other three are passed as
        // null. A type matching no branch leaves the title and help views as the layout sets them.
        when (gameResult!!.type) {
            GameResult.GAME_TYPE_RETENTION -> {
                toolbar.setTitle(R.string.retention)
                tv_game_help1.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.game_help1_retention),
                    null,
                    null
                )
                tv_game_help2.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.drawable.game_help2_retention),
                    null,
                    null
                )
                tv_game_help3.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.drawable.game_help3_retention),
                    null,
                    null
                )
                tv_game_help1.text = getString(R.string.game_help1_retention)
                tv_game_help2.text = getString(R.string.game_help2_retention)
                tv_game_help3.text = getString(R.string.game_help3_retention)
            }
            GameResult.GAME_TYPE_REACTION -> {
                toolbar.setTitle(R.string.reaction)
                tv_game_help1.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.game_help1_reaction),
                    null,
                    null
                )
                tv_game_help2.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.drawable.game_help2_reaction),
                    null,
                    null
                )
                tv_game_help3.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.drawable.game_help3_reaction),
                    null,
                    null
                )
                tv_game_help1.text = getString(R.string.game_help1_reaction)
                tv_game_help2.text = getString(R.string.game_help2_reaction)
                tv_game_help3.text = getString(R.string.game_help3_reaction)
            }
            GameResult.GAME_TYPE_FOCUS -> {
                toolbar.setTitle(R.string.focus_me)
                tv_game_help1.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.game_help1_focus),
                    null,
                    null
                )
                tv_game_help2.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.drawable.game_help2_focus),
                    null,
                    null
                )
                tv_game_help3.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.drawable.game_help3_focus),
                    null,
                    null
                )
                tv_game_help1.text = getString(R.string.game_help1_focus)
                tv_game_help2.text = getString(R.string.game_help2_focus)
                tv_game_help3.text = getString(R.string.game_help3_focus)

            }
        }
        // With a null history the chart is not given any data.
        gameResult!!.scoreHistory?.let { scoreHistory ->
            val sdf = SimpleDateFormat("MM-dd", Locale.getDefault())
            // max starts at 0, so the axis top can never fall below 0.
            var max = 0
            val chartData = ArrayList<ChartLinePoint>(scoreHistory.size)
            val xData = ArrayList<String>(scoreHistory.size)
            // History is newest first; the chart is drawn oldest first, the newest labelled as now
            var index = scoreHistory.size
            // Example: a history [A, B, C] is visited C, B, A, so both lists end with A's point,
            // labelled now. C and B get MM-dd labels from time, read as milliseconds by Date.
            while (index >= 1) {
                scoreHistory[index - 1].apply {
                    if (score > max) {
                        max = score
                    }
                    chartData.add(ChartLinePoint(score.toFloat()))

                    if (index == 1) {
                        xData.add(getString(R.string.now))
                    } else {
                        xData.add(sdf.format(Date(time)))
                    }
                }

                index--
            }
            // The y range runs from 0 to one and a half times the highest score, for example max
            // 80 gives 40 + 80 = 120, which leaves headroom above the peak.
            lineCharView.setChartData(
                chartData,
                labels = xData,
                yValue = listOf(0f, max.toFloat() / 2 + max),
                isRefresh = false
            )
        }

        // Any speechStatus other than 1 or 3, null included, selects game_down.
        val descRes = when (gameResult?.speechStatus) {
            1 -> R.string.game_update
            3 -> R.string.game_not_change
            else -> R.string.game_down
        }

        // The score and the percent text are formatted into the sentence, and the same strings are
        // then found again with indexOf to place the colour spans.
        SpannableString(
            getString(
                descRes,
                gameResult?.score,
                "${gameResult?.defeatPercent}%"
            )
        ).apply {
            val scorePos = this.indexOf(gameResult?.score.toString())
            val percentPos = this.indexOf("${gameResult?.defeatPercent}%")
            // Each span covers exactly the matched text, for example a score of 85 found at
            // position 10 is coloured from 10 to 12.
            this.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@GameResultActivity, R.color.colorOrange)),
                scorePos,
                scorePos + gameResult?.score.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@GameResultActivity, R.color.colorOrange)),
                percentPos,
                percentPos + "${gameResult?.defeatPercent}%".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Assigning the SpannableString itself keeps both spans in the TextView.
            tv_game_result_desc.text = this
        }
    }
}
