/*
 * Shows the game report screen. At start it requests the latest game reports and the days of the
 * current month that have games, and a calendar popup lets the user pick another day, whose
 * reports are then fetched. Both report requests share the same result handling, and a non-empty
 * list goes to updateReports. updateReports builds one tab per game and fills the score, chart,
 * radar and comparison views when a tab is selected. Days per month are cached in gameDateMap
 * under a year-month key so the calendar can mark clickable days. Custom view sizes are written to
 * the saved-state bundle and read back before setup runs again.
 */
package com.dordetro.health.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import com.app.base.been.ChartLinePoint
import com.app.base.net.ErrorCode
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.MultiStateView
import com.app.base.ui.view.TabMenuLayout
import com.app.base.ui.view.chart.LineChartView
import com.app.base.ui.view.chart.RadarView
import app.ui.fragment.BaseFragment
import app.base.util.DateUtils
import app.base.util.Logger
import network.observer.HttpResultObserver
import app.social.ShareManager
import app.sleep.element.ui.CalendarPopup
import com.dordetro.health.R
import com.dordetro.health.been.DateInfo
import com.dordetro.health.been.GameResult
import com.dordetro.health.ui.view.BrainGameCountView
import com.rxjava.rxlife.RxLife
import app.util.onClick
import androidx.core.view.drawToBitmap
import androidx.core.content.ContextCompat
import app.util.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Looks views up through requireView() at each use rather than holding references, so every method
 * here, response callbacks included, needs the fragment's view to exist when it runs. The network
 * calls are tied to this fragment through RxLife.asOnMain(this).
 */
class GameHistoryReportFragment : BaseFragment<BasePresenter<Any?>?>() {

    /**
     * Pixel height above the calendar content. It stays 0 until initData computes it, so the value
     * CalendarPopup receives in initView is 0 and initData pushes the real one afterwards.
     */
    private var topInset = 0
    /**
     * Year-month key of the day the screen opened on, set once in initData and not changed by
     * paging the calendar. loadMonthDates compares against it to decide whether a cached month is
     * still refetched.
     */
    private lateinit var currentYearMonth: String
    /**
     * Created in initView and then used by initData, both calendar callbacks, the retry listener
     * and updateReports; being lateinit, any read before initView throws.
     */
    lateinit var calendarDialog: CalendarPopup
    /**
     * Maps a year-month key to the formatted days that have games. Entries are written only from
     * non-null month responses and never removed, so a month once loaded keeps its list for the
     * life of the fragment.
     */
    private val gameDateMap = HashMap<String, List<String>>()

    /**
     * Fetches the report list for one formatted day string. The share button is disabled first and
     * is enabled again only when updateReports receives a non-empty list.
     */
    private fun loadGameReportForDay(date: String) {
        requireView().findViewById<ImageView>(R.id.iv_share).isEnabled = false
        RxHttp.get("https://api.healthapp.example/health-web/brainBeneGame/getDayGameReport")
            .addParam("day", date)
            .applyListParser(GameResult::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(object : HttpResultObserver<List<GameResult>>() {
                // hideLoading runs first on every outcome, pairing with the
                // setLoadingVisible(true) call made in onDateSelected before this request.
                override fun handleResult(result: HttpResult<List<GameResult>>) {
                    hideLoading()
                    // Only code "0000" renders data. The no-network case is matched against the
                    // string form of ErrorCode.HTTP_NO_NETWORK.code, and any other code shows
                    // result.msg in a toast.
                    when (result.code) {
                        "0000" -> updateReports(result.data)
                        ErrorCode.HTTP_NO_NETWORK.code.toString() -> {
                            // Both failure branches hide the scroll content; only the non-empty
                            // path of updateReports makes it visible again.
                            requireView().findViewById<NestedScrollView>(R.id.nsv).visibility = View.GONE
                            // State 4 for the no-network case and 1 for other failures; the retry
                            // listener set in initView goes back to state 3 and requests again.
                            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(4)
                        }
                        else -> {
                            Toast.makeText(requireActivity(), result.msg, Toast.LENGTH_SHORT).show()
                            requireView().findViewById<NestedScrollView>(R.id.nsv).visibility = View.GONE
                            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(1)
                        }
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_game_history_report_layout
    }

    /**
     * Runs after initView, so calendarDialog already exists here. It computes the inset, seeds the
     * date and starts both requests.
     */
    override fun initData() {
        val height: Int = DensityUtils.dp2px(callbacks, 44f)
        // status bar height plus the 44dp title bar
        topInset = DensityUtils.getStatusBarHeight() + height
        // The popup was built while topInset was still 0, so both its topPadding field and its
        // container's top padding are set now that the real inset is known.
        calendarDialog.topPadding = topInset
        calendarDialog.container.setPadding(0, topInset, 0, 0)
        // Today's formatted date seeds the title text and the calendar selection; when the latest
        // reports arrive, updateReports overwrites both with the date of the last report.
        val today = DateUtils.formatDate(Date())
        requireView().findViewById<TextView>(R.id.tv_date).text = today
        calendarDialog.setSelectedDate(today)
        // Keeps everything before the last '-', giving the year-month key under which
        // loadMonthDates caches and compares.
        currentYearMonth = today.substringBeforeLast("-")
        Logger.log("updateDate: date=$today, mCurYearMonth=$currentYearMonth")
        // State 3 is the same one the retry listener sets before reloading. The report request
        // that follows moves it to 0 or 2 through updateReports, or to 1 or 4 on failure.
        requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(3)
        // Both requests start together and their responses can arrive in either order. They share
        // only calendarDialog: one sets its clickable dates, the other its selected date.
        loadLastGameReport()
        loadMonthDates(currentYearMonth)
    }

    /**
     * Marks which days of a month have games. A cached month is applied at once. For the current
     * month the request still follows and refreshes the cache, while any other cached month stops
     * there without a request.
     */
    private fun loadMonthDates(yearMonth: String) {
        if(gameDateMap.containsKey(yearMonth)) {
            calendarDialog.setClickableDates(gameDateMap[yearMonth]!!)
            // For example, paging back to an earlier month that was already loaded returns here,
            // but reopening the current month shows the cached days and then replaces them with
            // the server's list.
            if(yearMonth != currentYearMonth) return
        }
        // 请求后端获取该年月有哪些日期可点击（例如从后端接口返回）
        RxHttp.get("https://api.healthapp.example/health-web/brainBeneGame/getGameMonthDay")
            .addParam("month", yearMonth)
            .applyListParser(DateInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(object : HttpResultObserver<List<DateInfo>>() {
                override fun handleResult(result: HttpResult<List<DateInfo>>) {
                    // Only a non-null data list is used, whatever the result code. An empty list
                    // is still cached and applied, leaving no clickable days for that month.
                    val list = result.data
                    if(list != null) {
                        val dates : List<String> = list.map {
                            // Each entry's time goes through the same DateUtils.formatDate used
                            // for tv_date and the calendar selection, so all three hold dates in
                            // one string form.
                            DateUtils.formatDate(it.time)
                        }
                        // Stored under the yearMonth this request was made with, which the closure
                        // captured, not under the month the popup shows when the response arrives.
                        gameDateMap[yearMonth] = dates
                        calendarDialog.setClickableDates(dates)
                    }
                }
            })
    }

    /**
     * Sets up both retry listeners, the calendar popup with its month and day callbacks, and the
     * share button. It runs before initData, so topInset is still 0 when passed to CalendarPopup.
     */
    override fun initView(parent: View) {
        requireView().findViewById<MultiStateView>(R.id.multi_state_view).setOnClickRetryListener {
            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(3)
        }
        // context!! requires the fragment to be attached when initView runs.
        calendarDialog = CalendarPopup(
            context!!,
            topInset,
            object : CalendarPopup.CalendarCallback {
                // Called when the popup pages to a month; loadMonthDates either serves it from
                // gameDateMap or requests it.
                override fun onMonthChanged(yearMonth: String) {
                    // 月份变化回调：加载该月的可点击日期
                    loadMonthDates(yearMonth)
                }

                // Shows the loading indicator that the response handler hides, writes the picked
                // date into tv_date, then requests that day's reports.
                override fun onDateSelected(date: String) {
                    setLoadingVisible(true)
                    // 点击某日回调：更新文字 + 拉取游戏数据
                    requireView().findViewById<TextView>(R.id.tv_date).text = date
                    loadGameReportForDay(date)
                }
            }
        )
        // Retry reloads whichever day the calendar holds as selected. Only when it has no selected
        // date does it fall back to the latest reports.
        requireView().findViewById<MultiStateView>(R.id.multi_state_view).setOnClickRetryListener {
            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(3)
            calendarDialog.selectedDate?.let {
                loadGameReportForDay(it)
            }?:loadLastGameReport()
        }
        // Captures the ll_parent container as a bitmap and passes it to ShareManager with the
        // source string "sleep_report".
        val mShare = parent.findViewById<ImageView>(R.id.iv_share)
        mShare.onClick {
            // A solid background is set only for the capture. RGB_565 has no alpha channel, so the
            // container is given an opaque backdrop first. Resource 0 then removes the background
            // again, leaving the screen as it was.
            parent.findViewById<LinearLayout>(R.id.ll_parent)
                .setBackgroundResource(R.color.nv_px_151517)
            ShareManager.share(
                activity!!,
                bitmap = parent.findViewById<LinearLayout>(R.id.ll_parent).drawToBitmap(
                    Bitmap.Config.RGB_565
                ),
                source = "sleep_report"
            )
            parent.findViewById<LinearLayout>(R.id.ll_parent)
                .setBackgroundResource(0)
        }
    }

    /**
     * Requests the most recent reports with a form POST that carries no parameters. Its result
     * handling is the same as in loadGameReportForDay, so a change to one response path usually
     * belongs in both.
     */
    private fun loadLastGameReport() {
        requireView().findViewById<ImageView>(R.id.iv_share).isEnabled = false
        RxHttp.postForm("https://api.healthapp.example/health-web/brainBeneGame/getLastGameReport")
            .applyListParser(GameResult::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(object : HttpResultObserver<List<GameResult>>() {
                override fun handleResult(result: HttpResult<List<GameResult>>) {
                    // hideLoading runs here on every outcome as well, including the first load
                    // from initData, which shows state 3 rather than calling setLoadingVisible.
                    hideLoading()
                    when (result.code) {
                        "0000" -> updateReports(result.data)
                        ErrorCode.HTTP_NO_NETWORK.code.toString() -> {
                            requireView().findViewById<NestedScrollView>(R.id.nsv).visibility = View.GONE
                            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(4)
                        }
                        else -> {
                            Toast.makeText(requireActivity(), result.msg, Toast.LENGTH_SHORT).show()
                            requireView().findViewById<NestedScrollView>(R.id.nsv).visibility = View.GONE
                            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(1)
                        }
                    }
                }
            })
    }

    /**
     * Renders a report list as one tab per report, labelled with the hour and minute from
     * DateUtils.formatToHM. The tab listener fills every detail view for the chosen report. A null
     * or empty list only sets state 2, leaving the share button disabled and the scroll content's
     * visibility unchanged.
     */
    private fun updateReports(reports: List<GameResult>?) {
        if (reports?.isNotEmpty() == true) {
            // Labels are built in list order, so a tab's position is also the index into reports
            // that the listener reads.
            val tabLabels: List<String?> = reports.mapIndexed { index, it ->
                if(index == reports.lastIndex) {
                    requireView().findViewById<TextView>(R.id.tv_date).text = DateUtils.formatDate(it.time)
                    calendarDialog.setSelectedDate(requireView().findViewById<TextView>(R.id.tv_date).text.toString())
                }
                DateUtils.formatToHM(Date(it.time))
            }
            // The listener is installed before setData is called below, so it is already in place
            // if setData selects a tab.
            requireView().findViewById<TabMenuLayout>(R.id.tml_game_count).setOnMenuSelectedListener(object : TabMenuLayout.OnMenuSelectedListener {
                override fun onMenuSelected(
                    view: View,
                    position: Int
                ) {
                    // Each selection rewrites the views from this one report. Views behind null
                    // checks further down keep what an earlier tab wrote when this report lacks
                    // that field.
                    val mReport = reports[position]
                    val mPresentIntegral = mReport.presentScores
                    // The total is the sum of presentScores; for example, [1200, 800, 1500] gives
                    // 3500. It is null when presentScores is null, and reduce on an empty list
                    // throws.
                    val mReportIntegral =
                        mReport.presentScores?.reduce { acc, i -> acc + i }
                    // A missing weekContinueDays counts as 1, which hides the continuous-days line
                    // below.
                    val mContinuousDays = mReport.weekContinueDays ?: 1
                    /* 本局积分 */
                    requireView().findViewById<TextView>(R.id.tv_score).text =
                        mReportIntegral?.toString()
                    // The percent is passed as text with '%' appended, so a defeatPercent of 85
                    // becomes "85%" in the formatted string.
                    requireView().findViewById<TextView>(R.id.tv_defeat_percent).text =
                        getString(
                            R.string.nv_game_result_defeat_percent,
                            mReport.defeatPercent.toString() + "%"
                        )
                    /* 连续游戏天数 */
                    if (mContinuousDays > 1) {
                        val mTvContinuousDays = requireView().findViewById<TextView>(
                            R.id.tv_continuous_play_days
                        )
                        mTvContinuousDays.text = getString(
                            R.string.nv_game_result_continuous_days,
                            mContinuousDays
                        )
                        mTvContinuousDays.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(
                            R.id.tv_continuous_play_days
                        ).visibility = View.GONE
                    }

                    val brainGameCountView = requireView().findViewById<BrainGameCountView>(R.id.brainGameCountView)
                    // Null days become 0, and a missing list becomes seven zeros. The max-days
                    // text that follows is formatted from the same weekContinueDays value as the
                    // continuous-days text.
                    brainGameCountView.setData(mReport.weekDatas?.map { it ?: 0 } ?: listOf(0, 0, 0, 0, 0, 0, 0))

                    /* 最大连续游戏天数 */
                    requireView().findViewById<TextView>(
                        R.id.tv_continuous_play_max_days
                    ).text = getString(
                        R.string.nv_game_result_max_continuous_days,
                        mContinuousDays
                    )

                    // The chart is updated only when scoreHistory is present; otherwise it keeps
                    // the points drawn for a previously selected tab.
                    val mLastScores = mReport.scoreHistory

                    //拼接图标 切映射日期
                    if(mLastScores != null) {
                        // Date labels are month-day in the device's default locale.
                        val sdf = SimpleDateFormat("MM-dd", Locale.getDefault())
                        val listPoints = ArrayList<ChartLinePoint>(mLastScores.size)
                        val listTabs = ArrayList<String>(mLastScores.size)
                        // Starts at 0 and only rises, so it ends as the highest score in the
                        // history.
                        var maxYValue = 0

                        // Walks the history from the last index down to 0, so entry 0 becomes the
                        // last point and the last label. A point and its label are added in the
                        // same step, which keeps the two lists aligned.
                        mLastScores.indices.reversed().forEach { i ->
                            val scoreInfo = mLastScores[i]

                            if(scoreInfo.score > maxYValue) {
                                maxYValue = scoreInfo.score
                            }

                            val score = scoreInfo.score.toFloat()
                            listPoints.add(
                                ChartLinePoint(score)
                            )

                            // Entry 0 gets the fixed this-day string instead of a formatted date.
                            if(i == 0) {
                                listTabs.add(getString(R.string.nv_game_result_this_day))
                            } else {
                                listTabs.add(sdf.format(Date(scoreInfo.time)))
                            }
                        }
                        // The y range runs from 0 to the highest score plus half of it; for
                        // example, a best score of 800 gives 0 to 1200.
                        requireView().findViewById<LineChartView>(R.id.lineCharView).setChartData(
                            listPoints,
                            labels = listTabs,
                            yValue = listOf(
                                0f,
                                maxYValue.toFloat() / 2 + maxYValue.toFloat()
                            ),
                            isRefresh = false
                        )
                    }


                    // speechStatus 1 and 3 choose their own templates, and every other value
                    // chooses the third. All three are formatted with the total and the percent
                    // text, which the highlight spans below then search for.
                    val description = when(mReport.speechStatus) {
                        1 -> R.string.nv_game_result_description_top_one
                        3 -> R.string.nv_game_result_description_new_high
                        else -> R.string.nv_game_result_description3
                    }.run {
                        getString(this, mReportIntegral, "${mReport.defeatPercent}%")
                    }


                    // The highlight spans depend on indexOf finding the score and percent inside
                    // the formatted text; the percent is looked up with its '%' sign, so digits it
                    // shares with the score (for example a score of 1500 and a percent of 50) are
                    // not taken for it. If either value is absent from the string, indexOf gives
                    // -1 and setSpan receives a negative start.
                    val spannableString = SpannableString(description)
                    val scoreStart = description.indexOf(mReportIntegral.toString())
                    val scorePercentStart = description.indexOf("${mReport.defeatPercent}%")

                    // Both spans use the same highlight color, and each ends at its start plus the
                    // exact length of the text that was searched for.
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                callbacks!!,
                                R.color.nv_game_highlight_number
                            )
                        ),
                        scoreStart,
                        scoreStart + mReportIntegral.toString().length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                callbacks!!,
                                R.color.nv_game_highlight_number
                            )
                        ),
                        scorePercentStart,
                        scorePercentStart + "${mReport.defeatPercent}%".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    requireView().findViewById<TextView>(R.id.tv_game_result_desc).text =
                        spannableString
                    // The radar, the per-game scores and the comparisons read presentScores at
                    // indices 0 to 2, so they need at least three entries. Without presentScores,
                    // these views keep their earlier content.
                    if (mPresentIntegral != null) {
                        val radarView = requireView().findViewById<RadarView>(R.id.radarView)
                        // Each label is the game name, a line break, then '+' and the score. Each
                        // value is the score divided by a fixed divisor, 5000 for index 1 and
                        // 20900 for the others, so a reaction score of 2500 plots at 0.5.
                        radarView.setData(
                            arrayOf(
                                getString(R.string.nv_pause_option_memory) + "\n+" + mPresentIntegral.get(
                                    0
                                ),
                                getString(R.string.nv_pause_option_reaction) + "\n+" + mPresentIntegral.get(
                                    1
                                ),
                                getString(R.string.nv_pause_option_focus) + "\n+" + mPresentIntegral.get(
                                    2
                                )
                            ),
                            mPresentIntegral.mapIndexed { index, i ->
                                i / if(index == 1) 5000f else 20900f
                            }.toTypedArray()
                        )

                        /* 个游戏积分 */
                        requireView().findViewById<TextView>(
                            R.id.tv_retention_game_score
                        ).text = mPresentIntegral.get(0).toString()
                        requireView().findViewById<TextView>(
                            R.id.tv_reaction_game_score
                        ).text = mPresentIntegral.get(1).toString()
                        requireView().findViewById<TextView>(
                            R.id.tv_focus_game_score
                        ).text = mPresentIntegral.get(2).toString()

                        // lastScores, read at the same three indices, drives the difference texts,
                        // percentages and arrows. Without it, all six comparison views are hidden.
                        val lastScores = mReport.lastScores
                        if(lastScores != null) {
                            /* 积分比较 */
                            requireView().findViewById<TextView>(
                                R.id.tv_retention_game_diff
                            ).text = (mPresentIntegral.get(0) - lastScores.get(0)).run {
                                // Positive differences get '+', zero prints as "0", and negatives
                                // keep their own '-'. For example, 120 against 100 shows "+20".
                                if(this > 0) "+$this" else this.toString()
                            }
                            requireView().findViewById<TextView>(
                                R.id.tv_reaction_game_diff
                            ).text = (mPresentIntegral.get(1) - lastScores.get(1)).run {
                                if(this > 0) "+$this" else this.toString()
                            }
                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff
                            ).text = (mPresentIntegral.get(2) - lastScores.get(2)).run {
                                if(this > 0) "+$this" else this.toString()
                            }

                            /* 超过百分比 */
                            (mPresentIntegral.get(0) - lastScores.get(0)).apply {
                            // As for reaction and focus below, a previous score of 0 with a
                            // non-negative diff shows the diff itself, e.g. 12 shows "12%".
                            val retentionLastScore = lastScores.get(
                                0
                            )
                            // A difference of 0 still takes the up arrow. Percentages are cut down
                            // by toInt: a gain of 20 on 150 is 13.33 and shows "13%".
                            if(this >= 0) {
                                if(retentionLastScore == 0)
                                    requireView().findViewById<TextView>(
                                    R.id.tv_retention_game_diff_percent
                                ).text =
                                    "$this%"
                                else
                                    requireView().findViewById<TextView>(
                                        R.id.tv_retention_game_diff_percent
                                    ).text =
                                        "${(this * 1f / retentionLastScore * 100).toInt()}%"
                                requireView().findViewById<TextView>(
                                    R.id.tv_retention_game_diff_percent
                                ).setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.nv_icon_arrow_up,
                                    0,
                                    0,
                                    0
                                )
                            } else {
                                // A drop shows its size without a sign, next to the down arrow.
                                // For example, 150 down to 120 is -30, and 30 / 150 * 100 shows
                                // "20%".
                                requireView().findViewById<TextView>(
                                    R.id.tv_retention_game_diff_percent
                                ).text =
                                    "${(abs(this) * 1f / retentionLastScore * 100).toInt()}%"
                                requireView().findViewById<TextView>(
                                    R.id.tv_retention_game_diff_percent
                                ).setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.nv_icon_arrow_down,
                                    0,
                                    0,
                                    0
                                )
                            }
                        }

                        (mPresentIntegral.get(1) - lastScores.get(1)).apply {
                            // Reaction uses the same rules as the first game, read at index 1.
                            val lastScore = lastScores.get(1)
                            if(this >= 0) {
                                if(lastScore == 0)
                                    requireView().findViewById<TextView>(
                                        R.id.tv_reaction_game_diff_percent
                                    ).text =
                                        "$this%"
                                else
                                    requireView().findViewById<TextView>(
                                        R.id.tv_reaction_game_diff_percent
                                    ).text =
                                        "${(this * 1f / lastScore * 100).toInt()}%"
                                requireView().findViewById<TextView>(
                                    R.id.tv_reaction_game_diff_percent
                                ).setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.nv_icon_arrow_up,
                                    0,
                                    0,
                                    0
                                )
                            } else {
                                requireView().findViewById<TextView>(
                                    R.id.tv_reaction_game_diff_percent
                                ).text =
                                    "${(abs(this) * 1f / lastScore * 100).toInt()}%"
                                requireView().findViewById<TextView>(
                                    R.id.tv_reaction_game_diff_percent
                                ).setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.nv_icon_arrow_down,
                                    0,
                                    0,
                                    0
                                )
                            }
                        }

                        // The third game follows the same rules using named locals instead of
                        // apply. focusDiffScore and focusLastScore are the values the other blocks
                        // read as this and as the previous score.
                        val focusDiffScore = (mPresentIntegral.get(2) - lastScores.get(2))
                        val focusLastScore = lastScores.get(2)
                        if(focusDiffScore >= 0) {
                            if(focusLastScore == 0) {
                                requireView().findViewById<TextView>(
                                    R.id.tv_focus_game_diff_percent
                                ).text =
                                    "$focusDiffScore%"
                            } else
                                requireView().findViewById<TextView>(
                                    R.id.tv_focus_game_diff_percent
                                ).text =
                                    "${(focusDiffScore * 1f / focusLastScore * 100).toInt()}%"
                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff_percent
                            ).setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.nv_icon_arrow_up,
                                0,
                                0,
                                0
                            )
                        } else {
                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff_percent
                            ).text =
                                "${(abs(focusDiffScore) * 1f / focusLastScore * 100).toInt()}%"
                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff_percent
                            ).setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.nv_icon_arrow_down,
                                0,
                                0,
                                0
                            )
                        }

                            // Visibility is switched on only after every text and arrow is filled,
                            // and only when lastScores exists.
                            requireView().findViewById<TextView>(
                                R.id.tv_retention_game_diff
                            ).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(
                                R.id.tv_retention_game_diff_percent
                            ).visibility = View.VISIBLE

                            requireView().findViewById<TextView>(
                                R.id.tv_reaction_game_diff
                            ).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(
                                R.id.tv_reaction_game_diff_percent
                            ).visibility = View.VISIBLE

                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff
                            ).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff_percent
                            ).visibility = View.VISIBLE
                        } else {
                            // Hiding all six keeps comparison text left over from an earlier tab
                            // out of view.
                            requireView().findViewById<TextView>(
                                R.id.tv_retention_game_diff
                            ).visibility = View.GONE
                            requireView().findViewById<TextView>(
                                R.id.tv_retention_game_diff_percent
                            ).visibility = View.GONE
                            requireView().findViewById<TextView>(
                                R.id.tv_reaction_game_diff
                            ).visibility = View.GONE
                            requireView().findViewById<TextView>(
                                R.id.tv_reaction_game_diff_percent
                            ).visibility = View.GONE
                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff
                            ).visibility = View.GONE
                            requireView().findViewById<TextView>(
                                R.id.tv_focus_game_diff_percent
                            ).visibility = View.GONE
                        }
                    }
                }

            })
            // The labels go to the tab bar last, after the listener that reads reports by the same
            // positions.
            requireView().findViewById<TabMenuLayout>(R.id.tml_game_count).setData(tabLabels)

            // Only this path re-enables sharing and shows the scroll content, which the request
            // methods disable and the failure branches hide. State 0 replaces the loading state 3.
            requireView().findViewById<ImageView>(R.id.iv_share).isEnabled = true
            requireView().findViewById<NestedScrollView>(R.id.nsv).visibility = View.VISIBLE
            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(0)
        } else {
            requireView().findViewById<MultiStateView>(R.id.multi_state_view).setViewState(2)
        }
    }

    /**
     * Restores the sizes that onSaveInstanceState wrote, using the same keys, before the base call
     * below. A key that is missing from the bundle reads as 0.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if(savedInstanceState != null) {
            requireView().findViewById<BrainGameCountView>(R.id.brainGameCountView).apply {
                val width = savedInstanceState.getInt("BrainGameCountView_width")
                val height = savedInstanceState.getInt("BrainGameCountView_height")
                viewWidth = width
                viewHeight = height
            }
        }
        if(savedInstanceState != null) {
            requireView().findViewById<LineChartView>(R.id.lineCharView).apply {
                val width = savedInstanceState.getInt("LineChartView_width")
                val height = savedInstanceState.getInt("LineChartView_height")
                viewWidth = width
                viewHeight = height
            }
        }
        if(savedInstanceState != null) {
            requireView().findViewById<RadarView>(R.id.radarView).apply {
                val radius = savedInstanceState.getFloat("RadarView_radius")
                val centerX = savedInstanceState.getFloat("RadarView_centerX")
                val centerY = savedInstanceState.getFloat("RadarView_centerY")
                this.radius = radius
                this.centerX = centerX
                this.centerY = centerY
            }
        }
        // BaseFragment's onActivityCreated runs initView, then initData, which uses the
        // calendarDialog that initView creates.
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * After the base call, writes the width and height of the count view and the line chart, and
     * the radar's radius and center, under the keys that onActivityCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a view (its view destroyed while the fragment is kept) there are no sizes to keep.
        if (view == null) return
        // The values come from the views' own fields, so whatever they hold at save time, measured
        // or not, is what gets restored.
        run {
            val width = requireView().findViewById<BrainGameCountView>(R.id.brainGameCountView).viewWidth
            val height = requireView().findViewById<BrainGameCountView>(R.id.brainGameCountView).viewHeight
            outState.putInt("BrainGameCountView_width", width)
            outState.putInt("BrainGameCountView_height", height)
        }
        run {
            val width = requireView().findViewById<LineChartView>(R.id.lineCharView).viewWidth
            val height = requireView().findViewById<LineChartView>(R.id.lineCharView).viewHeight
            outState.putInt("LineChartView_width", width)
            outState.putInt("LineChartView_height", height)
        }
        run {
            val radius = requireView().findViewById<RadarView>(R.id.radarView).radius
            val centerX = requireView().findViewById<RadarView>(R.id.radarView).centerX
            val centerY = requireView().findViewById<RadarView>(R.id.radarView).centerY
            outState.putFloat("RadarView_radius", radius)
            outState.putFloat("RadarView_centerX", centerX)
            outState.putFloat("RadarView_centerY", centerY)
        }
    }
}
