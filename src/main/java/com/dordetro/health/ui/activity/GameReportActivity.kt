/*
 * Shows a brain game report and fills it from a server reply. parseIntent stores an optional game
 * id, initView wires the toolbar fade and the close buttons, and initData sizes the status bar
 * spacer, sets toolbarHeight and posts a form request whose parsed GameResult goes to
 * GameResultCallback. The companion's bindResult takes a GameResult and writes the total score,
 * play days, weekly counts, score history chart, summary text, radar and per-game differences into
 * the layout. The scroll listener depends on toolbarHeight, which initData sets.
 */
package com.dordetro.health.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.app.base.been.ChartLinePoint
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.chart.LineChartView
import com.app.base.ui.view.chart.RadarView
import com.dordetro.health.R
import com.dordetro.health.been.GameResult
import com.dordetro.health.ui.view.BrainGameCountView
import com.rxjava.rxlife.RxLife

import app.health.callback.GameResultCallback
import app.gallery.click.BaseMvpActivity
import app.util.onClick
import app.util.DensityUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.math.abs

class GameReportActivity : BaseMvpActivity<BasePresenter<Any>>() {
    /**
     * Scroll distance in pixels over which the toolbar background fades to full opacity; initData
     * sets it to 48dp converted to pixels.
     */
    private var toolbarHeight = 0
    /**
     * -1 means no game id was passed in.
     */
    private var gameId = -1L

    override fun parseIntent(intent: Intent) {
        // A missing extra becomes -1, so initData sends no gameId.
        gameId = intent.getLongExtra("game_id", -1L)
    }

    override fun getLayoutId() = R.layout.activity_game_report

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, findViewById<FrameLayout?>(R.id.fl_toolbar))
        val nsv = findViewById<NestedScrollView>(R.id.nsv)
        nsv.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val alpha = scrollY.toFloat() / toolbarHeight
                // The background alpha is the scroll offset divided by toolbarHeight and capped at
                // 1. With a 144px toolbar, scrolling 72px gives 0.5, and 200px gives 1.
                findViewById<View>(R.id.v_toolbar_bg).alpha =
                    if (alpha > 1F) 1F else alpha
            }
        )
        // The close icon and the next button both just finish the activity.
        findViewById<ImageView>(R.id.iv_close).onClick { finish() }
        findViewById<Button>(R.id.btn_next).onClick { finish() }
    }

    override fun initData() {
        // The spacer is given the status bar's height, so content drawn under the transparent
        // status bar starts below it.
        val statusBarHeight = DensityUtils.getStatusBarHeight()
        val space = findViewById<Space>(R.id.space)
        var params = space.layoutParams
        params.height = statusBarHeight
        toolbarHeight = DensityUtils.dp2px(this, 48F)
        showLoading(false)
        // Form POST for the report; the reply is parsed into a GameResult.
        var request = RxHttp.postForm("https://www.health-api.example/health-web/brainBeneGame/getGameReport")
        if (gameId != -1L) {
            request.addParam("gameId", gameId)
        }
        // The request always asks for the total report type. RxLife ties the subscription to this
        // activity's lifecycle and delivers the result on the main thread.
        request.addParam("type", GameResult.GAME_TYPE_TOTAL)
            .applyParser(GameResult::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(GameResultCallback(this))
    }

    companion object {

        @SuppressLint("SetTextI18n")
        @JvmStatic
        fun bindResult(act: GameReportActivity, result: GameResult?) {
            // A null result leaves every view unchanged.
            result ?: return
            // Sums the per-game scores, for example [300, 200, 100] gives 600. It is null when
            // presentScores is null, and then tv_score gets no text.
            val totalScores = result.presentScores?.reduce { acc, i -> acc + i }
            act.findViewById<TextView>(R.id.tv_score).text = totalScores?.toString()
            act.findViewById<TextView>(R.id.tv_defeat_percent).text =
                act.getString(
                    R.string.report_defeat_user,
                    "${result.defeatPercent}%"
                )
            // A missing streak counts as 1. The streak line is shown only for 2 or more days, but
            // the maximum days text below always uses this same value.
            val continueDays = result.weekContinueDays ?: 1
            if (continueDays > 1) {
                act.findViewById<TextView>(R.id.tv_continuous_play_days).text =
                    act.getString(R.string.report_already_play_days, continueDays)
                act.findViewById<TextView>(R.id.tv_continuous_play_days).visibility = View.VISIBLE
            } else {
                act.findViewById<TextView>(R.id.tv_continuous_play_days).visibility = View.GONE
            }
            // Null day entries become 0, and a missing weekly list becomes seven zeros.
            act.findViewById<BrainGameCountView>(R.id.brainGameCountView).setData(result.weekDatas?.map { it ?: 0 } ?: listOf(0,0,0,0,0,0,0))
            act.findViewById<TextView>(R.id.tv_continuous_play_max_days).text =
                act.getString(R.string.report_continue_max, continueDays)

            // 历史数据
            result.scoreHistory?.run {
                // Dates in the history are shown as month-day labels.
                val df = SimpleDateFormat("MM-dd", Locale.getDefault())
                var maxValue = 0
                val chartData = ArrayList<ChartLinePoint>(this.size).apply {
                    // Walks the history from its last entry to its first, so the list's first
                    // entry is plotted last. For three entries the order is index 2, 1, 0.
                    // maxValue collects the highest score on the way.
                    for (i in this@run.size downTo 1) {
                        val scoreInfo = this@run[i - 1]
                        if (scoreInfo.score > maxValue) {
                            maxValue = scoreInfo.score
                        }
                        this.add(ChartLinePoint(scoreInfo.score.toFloat()))
                    }
                }
                val chartXValuesDesc = ArrayList<String>(this.size).apply {
                    for (i in this@run.size downTo 1) {
                        val scoreInfo = this@run[i - 1]
                        // i == 1 is the list's first entry, which is labelled with the real_test
                        // string instead of a date.
                        this.add(if (i == 1) act.getString(R.string.real_test) else df.format(Date(scoreInfo.time)))
                    }
                }
                // The y axis runs from 0 to 1.5 times the highest score, for example 0 to 120 when
                // the top score is 80.
                val chartYValuesDesc = listOf(0f, maxValue / 2f + maxValue)
                act.findViewById<LineChartView>(R.id.lineCharView)
                    .setChartData(chartData, labels = chartXValuesDesc, yValue = chartYValuesDesc, isRefresh = false)
            }
            val state = result.speechStatus
            // Status 1 and 3 pick their own summary text; any other value, null included, uses
            // desc_0.
            val title = when (state) {
                1 -> R.string.game_result_desc_2
                3 -> R.string.game_result_desc_1
                else -> R.string.game_result_desc_0
            }

            // The summary is formatted with the total score and the percent. indexOf finds the
            // first occurrence of each, and those spans are coloured blue.
            val resultDesc = SpannableString(act.getString(title, totalScores, "${result.defeatPercent}%"))
            val scoreStartIndex = resultDesc.indexOf(totalScores.toString())
            val percentStartIndex = resultDesc.indexOf(result.defeatPercent.toString())
            resultDesc.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(act, R.color.cl_blue)),
                scoreStartIndex, scoreStartIndex + totalScores.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // This span covers the percent digits plus the trailing % sign.
            resultDesc.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(act, R.color.cl_blue)),
                percentStartIndex, percentStartIndex + "${result.defeatPercent}%".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            act.findViewById<TextView>(R.id.tv_game_result_desc).text = resultDesc

            // presentScores is read at indexes 0, 1 and 2, so it needs at least three entries.
            // Each radar title is the game name with "+score" on a second line.
            result.presentScores?.let { presentScores ->
                act.findViewById<RadarView>(R.id.radarView).setData(
                    titles = arrayOf(
                        "${act.getString(R.string.retention_game_name)}\n+${presentScores[0]}",
                        "${act.getString(R.string.reaction_game_name)}\n+${presentScores[1]}",
                        "${act.getString(R.string.focus_game_name)}\n+${presentScores[2]}"
                    ),
                    regionPercents = presentScores.mapIndexed { index, score ->
                        when (index) {
                            // The region fraction is the score over a fixed divisor. For example,
                            // 10450 / 20900 gives 0.5 for index 0, and 2500 / 5000 gives 0.5 for
                            // index 1.
                            0 -> score.toFloat() / 20900F
                            1 -> score.toFloat() / 5000F
                            else -> score.toFloat() / 20900F
                        }
                    }.toTypedArray()
                )

                act.findViewById<TextView>(R.id.tv_retention_game_score).text =
                    presentScores[0].toString()
                act.findViewById<TextView>(R.id.tv_reaction_game_score).text =
                    presentScores[1].toString()
                act.findViewById<TextView>(R.id.tv_focus_game_score).text =
                    presentScores[2].toString()

                // With last scores present, each game shows its change in three steps: percent
                // text, arrow icon and signed diff.
                result.lastScores?.let { lastScores ->
                    // 刷新数据
                    run {
                        val diff = presentScores[0] - lastScores[0]
                        // A zero last score with a rise shows the raw diff as a percent, as for the
                        // other games.
                        val divide = lastScores[0]
                        // A rise or no change gets the up arrow. The percent is diff / last * 100
                        // truncated to an Int, for example 200 to 250 gives 50 / 200 * 100 =
                        // "25%".
                        if (diff >= 0) {
                            val tv = act.findViewById<TextView>(R.id.tv_retention_game_diff_percent)
                            if (divide == 0) {
                                tv.text = "$diff%"
                            } else {
                                tv.text = "${(diff * 1F / divide * 100).toInt()}%"
                            }
                            act.findViewById<TextView>(R.id.tv_retention_game_diff_percent)
                                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_game_arrow_up, 0, 0, 0)
                        } else {
                            // A fall shows the size of the drop with the down arrow, for example
                            // 250 to 200 gives 50 / 250 * 100 = "20%".
                            act.findViewById<TextView>(R.id.tv_retention_game_diff_percent).text =
                                "${(abs(diff) * 1F / divide * 100).toInt()}%"
                            act.findViewById<TextView>(R.id.tv_retention_game_diff_percent)
                                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_game_arrow_down, 0, 0, 0)
                        }
                        // Gains get a leading "+"; zero shows as "0", and losses keep their minus
                        // sign.
                        act.findViewById<TextView>(R.id.tv_retention_game_diff).text = if (diff > 0) "+$diff" else diff.toString()
                    }
                    run {
                        val diff = presentScores[1] - lastScores[1]
                        // As for retention, divide is the raw last score. A zero last score with a
                        // rise shows the raw diff as a percent, for example 0 to 35 gives "35%". A
                        // zero last score with a fall would divide by 0, which yields Infinity and
                        // converts to Int.MAX_VALUE.
                        val divide = lastScores[1]
                        // Same percent rule as retention, for example 400 to 500 gives "25%".
                        if (diff >= 0) {
                            val tv = act.findViewById<TextView>(R.id.tv_reaction_game_diff_percent)
                            if (divide == 0) {
                                tv.text = "$diff%"
                            } else {
                                tv.text = "${(diff * 1F / divide * 100).toInt()}%"
                            }
                            act.findViewById<TextView>(R.id.tv_reaction_game_diff_percent)
                                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_game_arrow_up, 0, 0, 0)
                        } else {
                            act.findViewById<TextView>(R.id.tv_reaction_game_diff_percent).text =
                                "${(abs(diff) * 1F / divide * 100).toInt()}%"
                            act.findViewById<TextView>(R.id.tv_reaction_game_diff_percent)
                                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_game_arrow_down, 0, 0, 0)
                        }
                        // For example, +100 for a rise and -100 for a fall.
                        act.findViewById<TextView>(R.id.tv_reaction_game_diff).text = if (diff > 0) "+$diff" else diff.toString()
                    }
                    run {
                        // Same steps for the third game, using index 2 of both lists.
                        val diff = presentScores[2] - lastScores[2]
                        val divide = lastScores[2]
                        // As for retention, a zero last score shows the raw diff as the percent.
                        if (diff >= 0) {
                            val tv = act.findViewById<TextView>(R.id.tv_focus_game_diff_percent)
                            if (divide == 0) {
                                tv.text = "$diff%"
                            } else {
                                tv.text = "${(diff * 1F / divide * 100).toInt()}%"
                            }
                            act.findViewById<TextView>(R.id.tv_focus_game_diff_percent)
                                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_game_arrow_up, 0, 0, 0)
                        } else {
                            act.findViewById<TextView>(R.id.tv_focus_game_diff_percent).text =
                                "${(abs(diff) * 1F / divide * 100).toInt()}%"
                            act.findViewById<TextView>(R.id.tv_focus_game_diff_percent)
                                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_game_arrow_down, 0, 0, 0)
                        }
                        // Uses the same sign rule as the other two games.
                        act.findViewById<TextView>(R.id.tv_focus_game_diff).text = if (diff > 0) "+$diff" else diff.toString()
                    }
                } ?: run {
                    // Without last scores there is nothing to compare, so the diff and percent
                    // views for all three games are hidden.
                    act.findViewById<TextView>(R.id.tv_retention_game_diff).run {
                        visibility = View.GONE
                    }
                    act.findViewById<TextView>(R.id.tv_retention_game_diff_percent).run {
                        visibility = View.GONE
                    }
                    act.findViewById<TextView>(R.id.tv_reaction_game_diff).run {
                        visibility = View.GONE
                    }
                    act.findViewById<TextView>(R.id.tv_reaction_game_diff_percent).run {
                        visibility = View.GONE
                    }
                    act.findViewById<TextView>(R.id.tv_focus_game_diff).run {
                        visibility = View.GONE
                    }
                    act.findViewById<TextView>(R.id.tv_focus_game_diff_percent).run {
                        visibility = View.GONE
                    }
                }
            }
        }
    }
}
