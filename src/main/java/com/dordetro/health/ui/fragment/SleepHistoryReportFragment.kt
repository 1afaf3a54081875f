/*
 * Shows a sleep report for one day and keeps a calendar popup in step with it. initView() builds
 * the chart adapters, the share and retry handlers and the CalendarPopup. initData() then sets the
 * popup's top padding, makes today the current date, loads the latest report and the current
 * month's report days, and registers a local broadcast receiver that reloads a given day. Day
 * requests and latest-report requests both end in updateSleepInfo(), which fills the tab menu,
 * line chart, text summaries, element grid and bar chart, or switches MultiStateView to an empty,
 * no-network or error state. mCurYearMonth holds the month being viewed, and mSleepDateMap caches
 * each month's clickable dates.
 */
package com.dordetro.health.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AppContext
import app.ui.fragment.BaseFragment
import app.base.util.DateUtils
import app.base.util.Logger
import app.util.onClick
import network.observer.HttpResultObserver
import app.social.ShareManager
import app.health.ui.adapter.SleepChartAdapter
import app.health.ui.adapter.SleepElementAdapter
import app.sleep.element.ui.CalendarPopup
import com.app.base.been.ChartLinePoint
import com.app.base.net.ErrorCode
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.MultiStateView
import com.app.base.ui.view.TabMenuLayout
import com.app.base.ui.view.chart.LineChartView
import com.dordetro.health.R
import com.dordetro.health.been.DateInfo
import com.dordetro.health.been.SleepInfo
import com.dordetro.health.been.SleepNordeZa
import com.rxjava.rxlife.RxLife
import app.util.DensityUtils
import androidx.core.view.drawToBitmap
import java.util.ArrayList
import java.util.Date

class SleepHistoryReportFragment : BaseFragment<BasePresenter<Any>>() {
    private lateinit var mBarChartAdapter: SleepChartAdapter
    private lateinit var mSleepElementAdapter: SleepElementAdapter
    /**
     * Maps a month key in the yyyy-MM form made by updateDate() to that month's report days in
     * yyyy-MM-dd form. It belongs to the fragment, so it outlives a recreated view. A month is
     * written only after a response with non-null data.
     */
    private val mSleepDateMap: MutableMap<String, List<String>> = HashMap()
    /**
     * Created in initView(). initData() and every callback that touches it need initView() to have
     * run first, because reading the lateinit before then throws.
     */
    lateinit var mCalendarDialog: CalendarPopup
    /**
     * Year and month of the date last passed to updateDate(). loadMonthReports() uses it to decide
     * which month must be fetched again even when it is cached.
     */
    private lateinit var mCurYearMonth: String

    /**
     * Toolbar offset, 44dp plus the status bar height, computed in initData(). It is still 0 when
     * initView() builds the popup, so initData() pushes the real value into the popup afterwards.
     */
    private var mTopPadding = 0
    override fun getLayoutId(): Int = 2131427428

    /**
     * The chart size saved in onSaveInstanceState() is put back before initView()/initData() run
     * (BaseFragment's onActivityCreated runs them, once for each view), so the chart has its
     * previous dimensions when data is first drawn into it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val view = requireView().findViewById<LineChartView>(R.id.lineCharView)
        if (savedInstanceState != null) {
            view.viewWidth = savedInstanceState.getInt("LineChartView_width")
            view.viewHeight = savedInstanceState.getInt("LineChartView_height")
        }
        super.onActivityCreated(savedInstanceState)
    }

    private val mUpdateSleepReportReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Reloads one day on request. The date extra sets the title, the calendar selection and
        // the current month, then that day's report and that month's report days are fetched. A
        // missing or empty extra is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            val date = intent?.getStringExtra("date")
            if (date != null && date.isNotEmpty()) {
                updateDate(date)
                getSleepInfo(this@SleepHistoryReportFragment,date)
                // updateDate() has just set mCurYearMonth to this date's month, so the month is
                // fetched even when it is cached.
                loadMonthReports(mCurYearMonth)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration at the end of initData(), which runs for each new view.
        LocalBroadcastManager.getInstance(callbacks!!).unregisterReceiver(mUpdateSleepReportReceiver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a view (its view destroyed while the fragment is kept) there is no size to keep.
        val view = this.view?.findViewById<LineChartView>(R.id.lineCharView) ?: return
        outState.putInt("LineChartView_width", view.viewWidth)
        outState.putInt("LineChartView_height", view.viewHeight)
    }

    override fun initData() {
        mTopPadding = DensityUtils.dp2px(callbacks, 44f) + DensityUtils.getStatusBarHeight()
        mCalendarDialog.topPadding = mTopPadding
        mCalendarDialog.container.setPadding(0, mTopPadding, 0, 0)
        // Today is the starting date, so the current month is the first month loaded. updateDate()
        // must run before loadMonthReports(), which reads the lateinit mCurYearMonth.
        val currentDate = DateUtils.formatDate(Date())
        updateDate(currentDate)
        val multiState = requireView().findViewById<MultiStateView>(R.id.multi_state_view)
        // State 3 is the one each request path sets before loading. updateSleepInfo() later
        // replaces it with 0, 1, 2 or 4 when the response arrives.
        multiState.setViewState(3)
        loadLastSleepReports()
        loadMonthReports(mCurYearMonth)
        // Registered last, after mCurYearMonth is set, so a broadcast can never reach
        // loadMonthReports() while it is uninitialized.
        LocalBroadcastManager.getInstance(callbacks!!)
            .registerReceiver(
                mUpdateSleepReportReceiver,
                IntentFilter("com.dordetro.health.action.ACTION_UPDATE_SLEEP_REPORT")
            )
    }

    override fun initView(view: View?) {
        val flSleepReport = requireView().findViewById<FrameLayout>(R.id.fl_sleep_look)
        flSleepReport.layoutParams.height = DensityUtils.dp2px(context, 256f)
        val llHeader = requireView().findViewById<LinearLayout>(R.id.ll_header)
        llHeader.layoutParams.height = DensityUtils.dp2px(context, 240f)
        val barChartGrid = requireView().findViewById<RecyclerView>(R.id.rv_bar_chart)
        // The bar chart scrolls horizontally. updateSleepInfo() gives its adapter the data and the
        // top scale value.
        barChartGrid.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mBarChartAdapter = SleepChartAdapter(context!!)
        val barChartView = requireView().findViewById<RecyclerView>(R.id.rv_bar_chart)
        barChartView.adapter = mBarChartAdapter
        // Four-column vertical grid of sleep elements. updateSleepInfo() marks which ones are
        // selected, based on the report's feedBack.
        val elementGrid: LinearLayoutManager = GridLayoutManager(context, 4)
        elementGrid.orientation = RecyclerView.VERTICAL
        val notHelpEffectElementRecycleView = this.requireView().findViewById<RecyclerView>(
            R.id.rv_sleep_element
        )
        notHelpEffectElementRecycleView.layoutManager = elementGrid
        mSleepElementAdapter = SleepElementAdapter(context!!)
        notHelpEffectElementRecycleView.adapter = mSleepElementAdapter
        val shareView = requireView().findViewById<ImageView>(R.id.iv_share)
        shareView.onClick {
            // Captures the whole ll_parent layout as an RGB_565 bitmap, which has no alpha
            // channel, for sharing. The button is enabled only after reports are shown, and
            // drawToBitmap() requires the view to have been laid out.
            var bitmap = requireView().findViewById<LinearLayout>(R.id.ll_parent).drawToBitmap(Bitmap.Config.RGB_565)
            ShareManager.share(activity!!, bitmap = bitmap, source = "sleep_report")
        }

        val multiStateView = requireView().findViewById<MultiStateView>(R.id.multi_state_view)
        multiStateView.setOnClickRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry reloads the day chosen in the calendar, or the latest report when no day
                // is selected.
                val multiState = requireView().findViewById<MultiStateView>(R.id.multi_state_view)
                multiState.setViewState(3)
                val date = mCalendarDialog.selectedDate
                if (date != null) {
                    getSleepInfo(this@SleepHistoryReportFragment, date)
                } else {
                    loadLastSleepReports()
                }
            }
        })
        // A month change loads that month's report days, served from mSleepDateMap unless the
        // month is mCurYearMonth. A date pick shows the date at once and fetches that day, and the
        // response may then replace the title with its own dayTime.
        mCalendarDialog = CalendarPopup(context!!, mTopPadding, object : CalendarPopup.CalendarCallback {
            override fun onMonthChanged(monthYear: String) {
              loadMonthReports(monthYear)
            }

            override fun onDateSelected(date: String) {
                val dateTitle = requireView().findViewById<TextView>(R.id.tv_date)
                dateTitle.text = date
                // hideLoading() in getSleepInfo()'s handler undoes this, and that handler runs for
                // success and failure alike.
                setLoadingVisible(true)
                getSleepInfo(this@SleepHistoryReportFragment, date)
            }

        })
    }

    /**
     * Fetches the latest report without a day parameter. The share button stays disabled until
     * updateSleepInfo() shows reports, and the title and calendar selection then come from the
     * response's dayTime.
     */
    private fun loadLastSleepReports() {
        val shareView = requireView().findViewById<ImageView>(R.id.iv_share)
        shareView.isEnabled = (false)
        // RxLife.asOnMain ties the request to this fragment's lifecycle and delivers the result on
        // the main thread, where handleResult touches views.
        RxHttp.get("https://www.sleep-service.example/web/sleepAid/getUserLastReports")
            .applyParser(SleepInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(object : HttpResultObserver<SleepInfo?>() {
                override fun handleResult(result: HttpResult<SleepInfo?>) {
                    // Loading is hidden before the result is handled, whatever its code.
                    hideLoading()
                    updateSleepInfo(this@SleepHistoryReportFragment, result)
                }
            })
    }

    /**
     * Makes the given month's report days clickable in the calendar. A cached month is applied at
     * once. A cached month other than mCurYearMonth stops there, while the current month is always
     * fetched again so new reports appear. For example, with mCurYearMonth at yyyy-MM, opening an
     * earlier cached month only calls setClickableDates(), but returning to yyyy-MM also sends a
     * request.
     */
    private fun loadMonthReports(monthYear: String) {
        if (mSleepDateMap.containsKey(monthYear)) {
            val dateStrList = mSleepDateMap[monthYear]!!
            mCalendarDialog.setClickableDates(dateStrList)
            if (monthYear != mCurYearMonth) {
                return
            }
        }
        RxHttp.get("https://www.sleep-service.example/web/sleepAid/getUserMothReports")
            .addParam("month", monthYear)
            .applyListParser(DateInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(object : HttpResultObserver<List<DateInfo>?>() {
                // A response with null data leaves both the cache and the calendar as they were.
                // Any other list, an empty one included, replaces the month's entry.
                override fun handleResult(result: HttpResult<List<DateInfo>?>) {
                    val dateInfoList = result.data
                    if (dateInfoList != null) {
                        val dateStrList = ArrayList<String>(dateInfoList.size)
                        for (info in dateInfoList) {
                            // Each day is reduced to yyyy-MM-dd form, the same form
                            // updateSleepInfo() passes to setSelectedDate().
                            dateStrList.add(DateUtils.formatDate(info.day))
                        }
                        mSleepDateMap[monthYear] = dateStrList
                        mCalendarDialog.setClickableDates(dateStrList)
                    }
                }
            })
    }

    /**
     * Shows the date as the title, selects it in the calendar and derives the month key by cutting
     * at the last '-', so yyyy-MM-dd becomes yyyy-MM. A string with no '-' is kept whole, because
     * substringBeforeLast returns the full string when the delimiter is missing.
     */
    private fun updateDate(date: String) {
        val dateTitle = requireView().findViewById<TextView>(R.id.tv_date)
        dateTitle.text = date
        mCalendarDialog.setSelectedDate(date)
        mCurYearMonth = date.substringBeforeLast("-")
        Logger.log("updateDate: date=$date, mCurYearMonth=$mCurYearMonth")
    }

    /**
     * These helpers take the fragment as a parameter and reach its private members through it.
     * Each one looks views up with requireView(), which throws if the fragment has no view at that
     * moment.
     */
    companion object {
        /**
         * Requests one day's report and disables sharing until a response with reports arrives.
         * The date is sent unchanged as the day parameter.
         */
        private fun getSleepInfo(fragment: SleepHistoryReportFragment, date: String) {
            val shareView = fragment.requireView().findViewById<ImageView>(R.id.iv_share)
            shareView.isEnabled = (false)
            RxHttp.get("https://www.sleep-service.example/web/sleepAid/getDayReports")
                .addParam("day", date)
                .applyParser(
                    SleepInfo::class.java
                )
                .`as`(RxLife.asOnMain(fragment))
                .subscribe(object : HttpResultObserver<SleepInfo?>() {
                    override fun handleResult(result: HttpResult<SleepInfo?>) {
                        fragment.hideLoading()
                        updateSleepInfo(fragment, result)
                    }
                })
        }

        /**
         * Turns a report response into UI. Code "0000" with a non-empty reportsData shows the
         * content and state 0. "0000" without reports hides the scroll view and shows state 2. The
         * no-network code shows state 4, and any other code shows result.msg in a toast and state
         * 1. The share button is re-enabled only when reports are shown.
         */
        private fun updateSleepInfo(
            fragment: SleepHistoryReportFragment,
            result: HttpResult<SleepInfo?>
        ) {
            if (result.code.equals("0000")) {
                val sleepInfo = result.data
                if (sleepInfo?.reportsData != null && sleepInfo!!.reportsData!!.isNotEmpty()) {
                    if (sleepInfo.reportsData != null) {
                        if (sleepInfo.dayTime != null) {
                            // The title and calendar selection follow the report's own day. For
                            // the latest-report request, this is the only source of the date.
                            val lastDate = DateUtils.formatDate(sleepInfo.dayTime!!)
                            val dateTitle = fragment.requireView().findViewById<TextView>(R.id.tv_date)
                            dateTitle.text = lastDate
                            Logger.log("sleepInfo.dayTime=" + sleepInfo.dayTime + ", lastDate=" + lastDate)
                            fragment.mCalendarDialog.setSelectedDate(lastDate)
                        }


                        // One tab label per report, in reportsData order, so the index handed to
                        // the listener below indexes reportsData directly.
                        val sleepTimeList = ArrayList<String>(sleepInfo.reportsData!!.size)
                        for (sleepReport in sleepInfo.reportsData!!) {
                            val sleepTime = Date(sleepReport.sleepTime)
                            val timeStr = DateUtils.formatToHM(sleepTime)
                            sleepTimeList.add(timeStr)
                        }

                        fragment.requireView().findViewById<TabMenuLayout>(R.id.tml_sleep_help_count).setOnMenuSelectedListener(
                            object : TabMenuLayout.OnMenuSelectedListener{
                                // Fills the detail views from the report at the selected tab. A
                                // report with no sleepUsers samples leaves those views as they
                                // were.
                                override fun onMenuSelected(menuItem: View?, index: Int) {
                                    val info = sleepInfo.reportsData!![index]
                                    if (!info.sleepUsers.isNullOrEmpty()) {
                                        val inSleepDurationTitle = fragment.requireView()
                                            .findViewById<TextView>(R.id.tv_sleep_effective_duration)
                                        inSleepDurationTitle.text = fragment.getString(
                                            2131690070, info.fallSleepDuration.toString(),
                                            info.fallSleepDuration.toString()
                                        )
                                        val sleepUserData =
                                            sleepInfo.reportsData!![index].sleepUsers
                                        // Total span in whole minutes between the first and last
                                        // samples. For example, samples 27,000,000 ms apart give
                                        // 450.
                                        val inSleepTotalDuration =
                                            fragment.getString(
                                                2131690071,
                                                ((sleepUserData!!.last().time - sleepUserData.first().time) / (60 * 1000)).toInt().toString(),
                                                sleepInfo.reportsData!![index].effectivePercent.toString() + "%"
                                            )
                                        Logger.log("lastTime=" + DateUtils.formatTime(sleepUserData.last().time).toString() + ", firstTime=" + DateUtils.formatTime(sleepUserData.first().time).toString())
                                        // For improvePercent 12 the builder ends in "-12%", and
                                        // the span below draws the icon over the '-', leaving the
                                        // icon followed by "12%". For -3 the text is "--3%", which
                                        // shows as the icon followed by "-3%".
                                        val inSleepScaleBuilder = SpannableStringBuilder(
                                            inSleepTotalDuration
                                        )
                                        inSleepScaleBuilder.append(
                                            "-" + sleepInfo.reportsData!![index].improvePercent + "%"
                                        )
                                        var drawable: Drawable?
                                        if (sleepInfo.reportsData!![index].improvePercent!! >= 0) {
                                            drawable = ContextCompat.getDrawable(fragment.context!!, 2131165576)
                                        } else {
                                            drawable = ContextCompat.getDrawable(fragment.context!!, 2131165575)
                                        }
                                        // Bounds have to be set before the drawable goes into an
                                        // ImageSpan. Here it is drawn as a 10dp square.
                                        drawable!!.setBounds(
                                            0, 0,
                                            DensityUtils.dp2px(fragment.context, 10f),
                                            DensityUtils.dp2px(fragment.context, 10f)
                                        )
                                        // the arrow image takes the place of the '-' appended above
                                        inSleepScaleBuilder.setSpan(
                                            ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                                            inSleepTotalDuration.length,
                                            inSleepTotalDuration.length + 1,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        val scaleView = fragment.requireView()
                                            .findViewById<TextView>(R.id.tv_sleep_effective_scale)
                                        scaleView.text = inSleepScaleBuilder

                                        val xLabels = ArrayList<String>()
                                        var lastIconTime: Long = 0
                                        var musicAidCount = 0
                                        val chartPoints =
                                            ArrayList<ChartLinePoint>(sleepUserData.size)
                                        for (i in sleepUserData.indices) {
                                            val data = sleepUserData[i]
                                            // Each sample is lifted into a band by its level:
                                            // SOBER adds 300, LIGHT adds 150, and NORMAL or any
                                            // other level adds nothing. These bands line up with
                                            // the 0/150/300/450 y-axis marks passed to
                                            // setChartData(). For example, a LIGHT sample with
                                            // hertz 20 plots at 170.
                                            val brainLevel = when (data.level) {
                                                SleepNordeZa.SLEEP_LEVEL_SOBER -> {
                                                    300 + data.hertz
                                                }

                                                SleepNordeZa.SLEEP_LEVEL_LIGHT -> {
                                                    150 + data.hertz
                                                }

                                                SleepNordeZa.SLEEP_LEVEL_NORMAL -> {
                                                    data.hertz
                                                }

                                                else -> {
                                                    0 + data.hertz
                                                }
                                            }

                                            // Adds a time label at every 24th sample plus the last
                                            // one, so 50 samples give labels at 0, 24, 48 and 49.
                                            if (i % 24 == 0 || i == sleepUserData.size - 1) {
                                                xLabels.add(
                                                    DateUtils.formatToHM(
                                                        Date(
                                                            data.time
                                                        )
                                                    )
                                                )
                                            }
                                            val point: ChartLinePoint
                                            // Music-aid icons are only considered while the report
                                            // has a positive musicAidCount and the running count
                                            // has not reached it.
                                            if (sleepInfo.reportsData!![index].musicAidCount > 0 && musicAidCount < sleepInfo.reportsData!![index].musicAidCount) {
                                                // Samples inside the window get an icon list, which
                                                // stays empty unless the five-minute gap allows an
                                                // icon. Samples after the count is reached get no
                                                // list. For example, with musicAidCount 2 and one
                                                // sample a minute, icons land on sample 0 and sample
                                                // 5.
                                                val iconIds = ArrayList<Int>()
                                                if (sleepInfo.reportsData!![index].musicAidCount > 0 && musicAidCount < sleepInfo.reportsData!![index].musicAidCount) {
                                                    // Icons are at least five minutes (300,000 ms)
                                                    // apart. lastIconTime starts at 0, so the first
                                                    // eligible sample always gets one.
                                                    if (data.time - lastIconTime >= 5 * 60 * 1000) {
                                                        lastIconTime = data.time
                                                        iconIds.add(2131165682)
                                                        musicAidCount++
                                                    }
                                                }
                                                point = ChartLinePoint(
                                                    brainLevel.toFloat(),
                                                    iconList = iconIds
                                                )
                                            } else {
                                                point =
                                                    ChartLinePoint(
                                                        brainLevel.toFloat()
                                                    )
                                            }

                                            chartPoints.add(point)
                                        }

                                        // xLabels was built at one label per 24 samples, the same
                                        // 24 that is passed here.
                                        fragment.requireView()
                                            .findViewById<LineChartView>(R.id.lineCharView)
                                            .setChartData(
                                                chartPoints, 24f,
                                                xLabels, listOf(0f, 150f, 300f, 450f)
                                            )

                                        val sleepTimeTitle = fragment.requireView()
                                            .findViewById<TextView>(R.id.tv_in_sleep_duration_details)
                                        // Runs from the report's sleepTime to the last sample's
                                        // time, both shown as hours:minutes.
                                        sleepTimeTitle.text = fragment.getString(
                                            2131689878,
                                            DateUtils.formatToHM(Date(info.sleepTime)),
                                            DateUtils.formatToHM(Date(sleepUserData[sleepUserData.size - 1].time))
                                        )

                                        val sleepDetailsTitle = fragment.requireView()
                                            .findViewById<TextView>(R.id.tv_sleep_quality_details)
                                        // effectiveSleepTime is split by 60 into a quotient and a
                                        // remainder. 135 gives 2 and 15, and both are shown. 45
                                        // gives a quotient of 0, so only 45 is shown, with the
                                        // second unit string.
                                        val totalTimeAfterSleep = info.effectiveSleepTime.toInt()
                                        val hourAfterSleep = totalTimeAfterSleep / 60
                                        val minuteAfterSleep = totalTimeAfterSleep % 60
                                        val sb = StringBuilder()
                                        val context = AppContext.application
                                        if (hourAfterSleep > 0) {
                                            sb.append(" ").append(hourAfterSleep)
                                                .append(" ").append(context.getString(2131689871))
                                            sb.append(" ").append(minuteAfterSleep)
                                                .append(" ").append(context.getString(2131689955))
                                        } else {
                                            sb.append(" ").append(minuteAfterSleep)
                                                .append(" ").append(context.getString(2131689955))
                                        }
                                        sleepDetailsTitle.text = fragment.getString(
                                            2131690076, info.effectivePercent.toString() + "%", sb.toString()
                                        )


                                        // feedBack is a comma-separated list of ids. Elements
                                        // whose id appears in it exactly are selected and all
                                        // others are cleared, so a null feedBack clears every
                                        // element. For example, "3,7" selects ids "3" and "7". The
                                        // pieces are not trimmed, so " 7" would not match "7".
                                        val elementIds: List<String>? = info.feedBack?.split(",")
                                        val elementList = fragment.mSleepElementAdapter.elements
                                        for (data in elementList) {
                                            data.select = elementIds != null && elementIds.contains(data.id)
                                        }
                                        fragment.mSleepElementAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        )
                        fragment.requireView().findViewById<TabMenuLayout>(R.id.tml_sleep_help_count)
                            .setData(sleepTimeList)
                        // The bar chart is shown only when fallSleepData has entries. Its scale
                        // labels are placed using the largest and smallest sleepingTime.
                        if (sleepInfo.fallSleepData != null && sleepInfo.fallSleepData!!.isNotEmpty()) {
                            val guide =
                                fragment.requireView().findViewById<TextView>(R.id.tv_guide_in_sleep_time)
                            guide.visibility = View.VISIBLE
                            val barSection =
                                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_bar_chart)
                            barSection.visibility = View.VISIBLE
                            val maxYAxisHeight = DensityUtils.dp2px(fragment.context, 126f)
                            var maxInSleepTime = 0f
                            var minInSleepTime = 0f
                            // max starts at 0 and min is seeded from the first entry, so min is
                            // the true minimum while max is never below 0.
                            for (i in sleepInfo.fallSleepData!!.indices) {
                                if (sleepInfo.fallSleepData!![i].sleepingTime > maxInSleepTime) {
                                    maxInSleepTime = sleepInfo.fallSleepData!![i].sleepingTime.toFloat()
                                }
                                if (i == 0 || sleepInfo.fallSleepData!![i].sleepingTime < minInSleepTime) {
                                    minInSleepTime = sleepInfo.fallSleepData!![i].sleepingTime.toFloat()
                                }
                            }

                            val middleTime = (maxInSleepTime + minInSleepTime) / 2
                            val step = 5f
                            // Rounds max up to the next multiple of 5, adding a full step when it
                            // is already one. For example, 23 gives 25 and 20 also gives 25.
                            val yLimitMax = maxInSleepTime + (step - maxInSleepTime % step)
                            val yLimit1 = yLimitMax.toInt()
                            val limit1 = fragment.requireView().findViewById<TextView>(R.id.tv_limit1)
                            limit1.text = fragment.getString(2131689956, yLimit1)
                            // A spread over 5 gets a middle label and a low label, both rounded up
                            // like the top. With max 23 and min 8, the top is 25, the middle 15.5
                            // becomes 20 and the low label is 10. Each label's topMargin is the
                            // axis height minus its share of yLimitMax, so 20 of 25 sits 20% of
                            // the axis height below the top.
                            if (maxInSleepTime - minInSleepTime > step) {
                                val yLimit2 = middleTime + (step - middleTime % step)
                                val limit2 = fragment.requireView().findViewById<TextView>(R.id.tv_limit2)
                                limit2.text = fragment.getString(2131689956, yLimit2.toInt())
                                val limitLabel2 =
                                    fragment.requireView().findViewById<LinearLayout>(R.id.ll_limit2)
                                val constraintLayoutParams =
                                    limitLabel2.layoutParams as ConstraintLayout.LayoutParams
                                constraintLayoutParams.topMargin =
                                    maxYAxisHeight - (yLimit2 / yLimitMax * maxYAxisHeight).toInt()
                                val yLimit3 = minInSleepTime + (step - minInSleepTime % step)
                                val limit3 = fragment.requireView().findViewById<TextView>(R.id.tv_limit3)
                                limit3.text = fragment.getString(2131689956, yLimit3.toInt())

                                val limitLabel3 =
                                    fragment.requireView().findViewById<LinearLayout>(R.id.ll_limit3)
                                val constraintLayoutParams3 =
                                    limitLabel3.layoutParams as ConstraintLayout.LayoutParams
                                constraintLayoutParams3.topMargin =
                                    maxYAxisHeight - (yLimit3 / yLimitMax * maxYAxisHeight).toInt()
                                fragment.requireView().findViewById<LinearLayout>(R.id.ll_limit2)
                                    .setVisibility(View.VISIBLE)
                                fragment.requireView().findViewById<TextView>(R.id.tv_limit3)
                                    .setVisibility(View.VISIBLE)
                                fragment.requireView().findViewById<LinearLayout>(R.id.ll_limit3)
                                    .setVisibility(View.VISIBLE)
                            } else {
                                // A narrower spread shows only the middle label, rounded down to a
                                // multiple of 5 with a floor of 5, and hides the low label. With
                                // max 12 and min 9, the top is 15 and the middle 10.5 becomes 10,
                                // placed a third of the way down the axis.
                                var yLimit2 = middleTime - middleTime % step
                                if (yLimit2 < step) {
                                    yLimit2 = 5f
                                }
                                val limit2 = fragment.requireView().findViewById<TextView>(R.id.tv_limit2)
                                limit2.text = fragment.getString(2131689956, yLimit2.toInt())


                                val limitLabel2 =
                                    fragment.requireView().findViewById<LinearLayout>(R.id.ll_limit2)
                                val constraintLayoutParams4 =
                                    limitLabel2.layoutParams as ConstraintLayout.LayoutParams
                                constraintLayoutParams4.topMargin =
                                    maxYAxisHeight - (yLimit2 / yLimitMax * maxYAxisHeight).toInt()

                                fragment.requireView().findViewById<LinearLayout>(R.id.ll_limit3)
                                    .setVisibility(View.GONE)
                                fragment.requireView().findViewById<LinearLayout>(R.id.ll_limit2)
                                    .setVisibility(View.VISIBLE)
                            }

                            // yLimit1 is the top of the scale that the adapter draws bars against.
                            fragment.mBarChartAdapter.setSleepData(sleepInfo.fallSleepData!!, yLimit1)
                            fragment.mBarChartAdapter.notifyDataSetChanged()
                        } else {
                            val guide =
                                fragment.requireView().findViewById<TextView>(R.id.tv_guide_in_sleep_time)
                            guide.visibility = View.GONE
                            val barSection =
                                fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_bar_chart)
                            barSection.visibility = View.GONE
                        }
                        fragment.requireView().findViewById<NestedScrollView>(R.id.nsv)
                            .setVisibility(View.VISIBLE)
                    }
                    val shareView = fragment.requireView().findViewById<ImageView>(R.id.iv_share)
                    shareView.isEnabled = true
                    val multiState = fragment.requireView().findViewById<MultiStateView>(R.id.multi_state_view)
                    multiState.setViewState(0)

                } else {
                    // The response succeeded but has no reports, so the content is hidden and
                    // state 2 is shown.
                    fragment.requireView().findViewById<NestedScrollView>(R.id.nsv).setVisibility(View.GONE)
                    val multiState = fragment.requireView().findViewById<MultiStateView>(R.id.multi_state_view)
                    multiState.setViewState(2)
                }
            } else if (result.code.equals(ErrorCode.HTTP_NO_NETWORK.code.toString())) {
                // HTTP_NO_NETWORK is matched by comparing its numeric code as a string against
                // result.code.
                fragment.requireView().findViewById<NestedScrollView>(R.id.nsv).setVisibility(View.GONE)
                val multiState = fragment.requireView().findViewById<MultiStateView>(R.id.multi_state_view)
                multiState.setViewState(4)
            } else {
                // For any other code, the server message is shown and state 1 is set. The share
                // button stays disabled from when the request was made.
                val toast = Toast.makeText(fragment.requireActivity(), result.msg, Toast.LENGTH_SHORT)
                toast.show()
                fragment.requireView().findViewById<NestedScrollView>(R.id.nsv).setVisibility(View.GONE)
                val multiState = fragment.requireView().findViewById<MultiStateView>(R.id.multi_state_view)
                multiState.setViewState(1)
            }
        }
    }
}
