/*
 * Shows a health report screen: it reads the report options from the intent, fetches a report, and
 * shows it as a trend chart and hint text in a WeekBar header above an expandable list. testType
 * is read in parseIntent and then picks the toolbar title, the request parameters, which list to
 * display, the status wording and the share source. initView must run before initData, because
 * mReportHeaderView is lateinit and initData sizes it. Picking a date in the header fetches that
 * day's report. Sharing stays disabled until bindReport has bound a report at least once.
 */
package com.dordetro.health.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.Logger
import app.gallery.click.BaseMvpActivity
import app.base.util.DialogFactory
import app.util.onClick
import network.observer.HttpResultObserver
import app.social.ShareManager
import app.health.ui.adapter.BrainHealthExpandAdapter
import app.health.callback.HealthReportCallback
import app.ui.calendar.WeekBar
import app.util.getRangeValue
import com.app.base.been.ChartLinePoint
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.Toolbar
import com.app.base.ui.view.chart.LineChartView
import com.dordetro.health.R
import com.dordetro.health.been.BrainHealthCount
import com.dordetro.health.been.BrainHealthItem
import com.dordetro.health.been.BrainHealthReport
import com.dordetro.health.been.MentalHealthInfo
import com.rxjava.rxlife.RxLife
import app.util.DensityUtils

class HealthReportActivity : BaseMvpActivity<BasePresenter<Any>>() {
    /**
     * Only replaced when the intent carries a non-null extra, so a missing extra leaves the
     * earlier value.
     */
    private var mentalHealthInfo: MentalHealthInfo? = null
    private var testType: Int = 1

    private lateinit var mReportHeaderView: WeekBar
    private var reportAdapter: BrainHealthExpandAdapter? = null
    /**
     * Running sum of vertical scroll deltas; it drives the toolbar fade and the offset used when
     * sharing the list as an image.
     */
    private var scrollOffset = 0
    private var toolbarHeight = 0
    var selectedDate: String = ""

    override fun getLayoutId(): Int {
        return 2131427365
    }

    override fun parseIntent(intent: Intent) {
        val info = intent.getParcelableExtra<MentalHealthInfo>("mental_health_info")
        if (null != info) {
            mentalHealthInfo = info
        }
        testType = intent.getIntExtra("health_test_type", testType)
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, findViewById(com.dordetro.health.R.id.fl_toolbar))

        findViewById<ImageView>(com.dordetro.health.R.id.iv_share).isEnabled = false
        findViewById<ImageView>(com.dordetro.health.R.id.iv_share).onClick {
            findViewById<RecyclerView>(R.id.rv_health_report).apply {
                // Re-measures with an exact width and an unspecified height, so measuredHeight
                // (read by drawToBitmap) comes from the content rather than the on-screen bounds.
                measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            }
            val bitmap = findViewById<RecyclerView>(R.id.rv_health_report)
                    .drawToBitmap(scrollOffset.toFloat(), Bitmap.Config.RGB_565)
            // Asks the list to lay out again after the extra measure pass.
            reportAdapter?.notifyDataSetChanged()
            ShareManager.share(this@HealthReportActivity, bitmap = bitmap,
                    source = if (testType == 1) "mental_health_report" else "brain_capacity_report")
        }

        findViewById<RecyclerView>(com.dordetro.health.R.id.rv_health_report).apply {
            layoutManager = LinearLayoutManager(this@HealthReportActivity, RecyclerView.VERTICAL, false)
        }
        mReportHeaderView = WeekBar(this)
        mReportHeaderView.setOnClickDateListener(object : WeekBar.DateClickListener {
            override fun onDateClick(isCurDay: Boolean, date: String) {
                Logger.log("isCurDay=$isCurDay, date=$date")
                selectedDate = date
                loadDayReport(date)
            }
        })

        this.reportAdapter = BrainHealthExpandAdapter(this).apply {
            findViewById<RecyclerView>(com.dordetro.health.R.id.rv_health_report).adapter = this
            header = mReportHeaderView
        }

        findViewById<RecyclerView>(com.dordetro.health.R.id.rv_health_report).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Dividing by toolbarHeight makes the background fade in over that distance: with
                // a height of 300 px, a 150 px scroll gives alpha 0.5, and anything past 300 px is
                // clamped to 1.
                scrollOffset += dy
                val fraction = scrollOffset / toolbarHeight.toFloat()
                findViewById<View>(com.dordetro.health.R.id.v_toolbar_bg).alpha =
                        if (fraction > 1) 1f else fraction
            }
        })
    }

    override fun initData() {
        // Must be set before any scroll event, since onScrolled divides by it.
        toolbarHeight = DensityUtils.dp2px(this, 284f)
        val weekBarHeight = DensityUtils.dp2px(this, 328f) + DensityUtils.getStatusBarHeight()
        mReportHeaderView.layoutParams.height = weekBarHeight
        loadReport()
    }

    private fun loadReport() {
        showLoading(false)
        // Only type 1 sends the MentalHealthInfo fields as query parameters, or an empty map when
        // none came in the intent. Every other type sends none.
        val request = if (testType == 1) {
            findViewById<Toolbar>(com.dordetro.health.R.id.toolbar).setTitle(2131689951)
            RxHttp.get("https://www.health-report.example/report-web/brainTest/musicTest")
                    .addParams(mentalHealthInfo?.toMap() ?: HashMap<String, Any>(0))
        } else {
            findViewById<Toolbar>(com.dordetro.health.R.id.toolbar).setTitle(2131689696)
            RxHttp.get("https://www.health-report.example/report-web/brainTest/musicTest")
        }
        request.applyParser(BrainHealthReport::class.java)
                .`as`(RxLife.asOnMain<BrainHealthReport>(this))
                .subscribe(object : HttpResultObserver<BrainHealthReport>() {
                    override fun handleResult(result: HttpResult<BrainHealthReport>) {
                        dismissLoading()
                        if ("0000" == result.code) {
                            // A success code with null data just returns, after the loading
                            // indicator has already been dismissed.
                            val report = result.data ?: return
                            bindReport(report)
                        } else {
                            // Retry calls loadReport again. Cancel only closes the dialog, because
                            // closeOnCancel is false.
                            showErrorDialog({ loadReport() }, false)
                        }
                    }
                })
    }

    private fun loadDayReport(date: String) {
        showLoading(false)
        // Fetches one day's report for the current test type. The result goes to
        // HealthReportCallback rather than being handled inline.
        val request = RxHttp.get("https://www.health-report.example/report-web/brainTest/getUserDayMusicTest")
                .addParam("day", date)
                .addParam("type", testType)

        request.applyParser(BrainHealthReport::class.java)
                .`as`(RxLife.asOnMain<BrainHealthReport>(this))
                .subscribe(HealthReportCallback(this))
    }

    internal fun bindReport(report: BrainHealthReport) {
        // Any type other than 2 reads mentalHealthInfo, while sharing treats only type 1 as a
        // mental-health report.
        val list = if (testType == 2) {
            report.brainCapacityInfo
        } else {
            report.mentalHealthInfo
        }

        val dataList = report.dataList
        if (!dataList.isNullOrEmpty()) {
            // Each point's y is the sum of the four channel values, e.g. 1 + 2 + 3 + 4 = 10.
            val points = dataList.map { ChartLinePoint(it.channel1LeftValue + it.channel2LeftValue + it.channel3RightValue + it.channel4RightValue) }
            var min = 0f
            var max = 0f
            for ((index, point) in points.withIndex()) {
                // The first point seeds both min and max, so an all-negative series still gets a
                // correct max. Points with y 10, 30 and -5 give min -5 and max 30, so the axis
                // becomes -6 to 36.
                if (index > 0) {
                    if (point.y > max) {
                        max = point.y
                    }
                    if (point.y < min) {
                        min = point.y
                    }
                } else {
                    max = point.y
                    min = point.y
                }
            }
            // Widen the y range by 20% around the data
            val yMin = if (min > 0) min - 0.2f * min else min * 1.2f
            // max 50 gives 60, and a negative max moves up, -50 giving -40.
            val yMax = if (max > 0) max * 1.2f else max * 0.8f
            Logger.log("max=$yMax, min=$yMin")
            mReportHeaderView.findViewById<LineChartView>(com.dordetro.health.R.id.lineCharView)
                    .setChartData(points, labels = null, yValue = listOf(yMin, yMax))
        }

        // Expects the list to start with a BrainHealthCount. When the count is not normal, the
        // second entry must be a BrainHealthItem.
        val head = list[0] as BrainHealthCount
        if (!head.isNormal) {
            mReportHeaderView.findViewById<TextView>(com.dordetro.health.R.id.tv_hint).text =
                    mReportHeaderView.context.getString(2131689811, head.count.toString())

            val item = (list[1] as BrainHealthItem)
            if (testType == 2) {
                // A value above the index-1 range bound gets the first status, and one below the
                // index-0 bound gets the second. Otherwise it gets the same string that the
                // all-normal hint uses.
                val status = if (item.value > getRangeValue(item, 1)) {
                    mReportHeaderView.context.getString(2131689990)
                } else if (item.value < getRangeValue(item, 0)) {
                    mReportHeaderView.context.getString(2131689991)
                } else {
                    mReportHeaderView.context.getString(2131689983)
                }
                with(mReportHeaderView.findViewById<TextView>(com.dordetro.health.R.id.tv_hint_item)) {
                    visibility = View.VISIBLE
                    text = "${item.name} | 指数$status"
                }
            } else {
                with(mReportHeaderView.findViewById<TextView>(com.dordetro.health.R.id.tv_hint_item)) {
                    visibility = View.VISIBLE
                    text = "${item.name} | ${item.status}"
                }
            }
        } else {
            mReportHeaderView.findViewById<TextView>(com.dordetro.health.R.id.tv_hint).text =
                    mReportHeaderView.context.getString(2131689983)
            mReportHeaderView.findViewById<TextView>(com.dordetro.health.R.id.tv_hint_item).visibility = View.GONE
        }

        reportAdapter?.setItems(list)
        // Sharing is enabled here, so it becomes possible only once a report has been bound.
        findViewById<ImageView>(com.dordetro.health.R.id.iv_share).isEnabled = true
    }

    /**
     * internal visibility lets other classes in this module call it. reopen runs when the positive
     * button is pressed, and closeOnCancel decides whether the negative button also finishes the
     * activity.
     */
    internal fun showErrorDialog(reopen: () -> Unit, closeOnCancel: Boolean = false) {
        DialogFactory.showDialog(this, content = "获取报告失败，请稍后重试", cancelable = false,
                negativeText = "取消", onNegativeClickListener =
        DialogInterface.OnClickListener { _, _ ->
            if (closeOnCancel) finish()
        }, positiveText = "重试", onPositiveClickListener = RetryClickListener {
            reopen()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so ShareManager can finish a share flow that it started.
        ShareManager.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what ShareManager holds for this activity once it is destroyed.
        ShareManager.release(this)
    }
}

// Draws the view at its full measured height, shifted down by translateY.
private fun View.drawToBitmap(translateY: Float, config: Bitmap.Config): Bitmap {
    if (!ViewCompat.isLaidOut(this)) {
        // Without a layout pass, width is not yet known, so creating a bitmap of that size would
        // fail.
        throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
    }
    // Uses measuredHeight rather than height, so the size comes from the most recent measure call
    // and not from the visible bounds.
    val bitmap = Bitmap.createBitmap(width, measuredHeight, config)
    val canvas = Canvas(bitmap)
    Logger.log("scrollX=$scrollX scrollY=$scrollY")
    canvas.translate(0f, translateY)
    draw(canvas)
    return bitmap
}
