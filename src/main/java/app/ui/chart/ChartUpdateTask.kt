/*
 * Applies points, y values, labels and a unit to a LineChartView, then derives its horizontal
 * spacing, scroll bounds and drawing geometry before asking it to redraw. All the work happens in
 * one run call, and later steps read fields set by earlier ones, so the order matters.
 */
package app.ui.chart

import android.graphics.RectF
import app.base.util.Logger
import com.app.base.been.ChartLinePoint
import com.app.base.ui.view.chart.LineChartView
import app.util.DensityUtils

class ChartUpdateTask(
    private val chartView: LineChartView,
    private val pointList: List<ChartLinePoint>,
    private val yValues: List<Float>,
    private val xLabel: List<String>?,
    private val fixedWidth: Boolean,
    private val fixedStep: Float,
    private val scaleRatio: Float,
    private val yUnit: String
) : Runnable {

    override fun run() {
        chartView.points = pointList
        LineChartView.applyYValues(chartView, yValues)
        if (xLabel == null) {
            // Without explicit labels, each point's y value becomes its label.
            chartView.xLabels = chartView.points.map { it.y.toString() }
        } else {
            chartView.xLabels = xLabel
        }
        // With more than 5 labels the points are spread over the visible width
        val canFixedWidth = fixedWidth || chartView.xLabels.size <= 5
        if (!canFixedWidth) {
            val width: Float
            if (chartView.showCharLinePoint) {
                // Reads the spareCount already on the view; this run's value is assigned further
                // down.
                val totalSpareSpace = chartView.spareCount * 2
                val pointWidth = pointList.size * chartView.pointRadius
                width = chartView.viewWidth - chartView.plotLeft - totalSpareSpace - pointWidth
            } else {
                width = chartView.viewWidth - chartView.plotLeft
            }
            // With points hidden, viewWidth 1000, plotLeft 100 and 10 points, xSpace is 900 / 10 =
            // 90.
            chartView.xSpace = width / chartView.points.size
        }

        if (fixedStep == 0F) {
            // A step of 0 means "derive it": with more points than labels, xSpace 90 and
            // scaleRatio 2 give xStep 45. A non-zero fixedStep overrides both spacing and step.
            chartView.xStep = if (chartView.points.size > chartView.xLabels.size) chartView.xSpace / scaleRatio else chartView.xSpace
        } else {
            chartView.xSpace = fixedStep
            chartView.xStep = fixedStep
        }
        // Needs at least one y value, otherwise indexing throws.
        chartView.valueRange = yValues[yValues.size - 1] - yValues[0]
        chartView.yUnit = yUnit
        Logger.log("xSpace=${chartView.xSpace} pointList.size=${pointList.size} xValue.size=${chartView.yValues.size}")
        val spareCount = if (chartView.showCharLinePoint) DensityUtils.dp2px(chartView.context, 24F)
        else DensityUtils.dp2px(chartView.context, 1F)
        chartView.spareCount = spareCount
        // The x axis sits xPadding above the bottom, and the chart uses half of the height above
        // it.
        chartView.originY = chartView.viewHeight - 1F * chartView.xPadding
        chartView.chartHeight = chartView.originY / 2
        // Scrolling starts at the left end, which is also the largest scroll value.
        chartView.scrollX = 1F * chartView.plotLeft + 1F * spareCount
        chartView.maxScrollX = chartView.scrollX
        // With viewWidth 1000, xSpace 90, 10 labels and spareCount 3, the smallest scroll is 1000
        // - 900 - 3 = 97.
        chartView.minScrollX =
            chartView.viewWidth - (chartView.xSpace * chartView.xLabels.size) - chartView.spareCount
        // Points.size is one past the last index.
        chartView.selectedIndex = chartView.points.size
        chartView.dashPhase = -1F
        chartView.clipRect = RectF(0F, 0F, chartView.plotLeft.toFloat(), chartView.viewHeight.toFloat())
        chartView.canScroll = chartView.xSpace * chartView.xLabels.size <= chartView.viewWidth - chartView.plotLeft + chartView.yLineWidth
        chartView.atLeftEdge = false
        chartView.atRightEdge = false

        Logger.log("xInit=${chartView.scrollX}, xMinInit=${chartView.minScrollX}, xMaxInit=${chartView.maxScrollX}")
        // invalidate schedules a redraw, so the new geometry is drawn on the next frame.
        chartView.invalidate()
    }

}
