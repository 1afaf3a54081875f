/*
 * Draws a scrolling waveform: each value passed to addPoint goes into a bounded list, and onDraw
 * lays the values out left to right from yPadding, one every pointSpace pixels, as straight
 * segments or cubic curves. calcYPosition maps each value to a y coordinate around centerY. Y-axis
 * labels from yValue and two dashed limit lines are drawn over the trace. onLayout must run first,
 * since it sets viewWidth, viewHeight, centerY and maxPointCount, which the other methods read.
 * With autoScaleY on, calcYPosition also rewrites maxYValue and yValue from the largest magnitude
 * in the list.
 */
package com.app.base.ui.view.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.app.base.R
import app.base.util.Logger
import app.util.DensityUtils

class MoveLineChartView(context: Context, attrs: AttributeSet?) : View(context, attrs, -1) {

    // 最大数据点个数
    var maxPointCount = 0

    // view中心点
    var centerY = 0f


    /**
     * Scratch coordinates that onDraw overwrites for every sample; after a draw they hold the last
     * point processed.
     */
    var pointX = 0f
    var pointY = 0f
    var nextPointX = 0f
    var nextPointY = 0f

    /**
     * Recomputed on each draw as viewHeight divided by the number of label intervals; with the
     * default three labels and a height of 300 it is 150.
     */
    var yGap = 0

    // view 的宽高
    var viewWidth = 0
    /**
     * Zero until the first onLayout with changed set, so drawing before layout collapses
     * everything to y = 0.
     */
    var viewHeight = 0

    // y轴最大值
    var maxYValue = 0f

    // 是否显示限值线
    var showLimitLine = true

    // 是否显示y轴的值
    var showYText = true

    // Y轴的刻度点，最后一个值作为y轴最大值
    var yValue: List<Float> = arrayListOf()
        set(value) {
            // The setter needs a non-empty list, because last() throws on an empty one;
            // calcYPosition also assumes the last value is positive.
            field = value

            maxYValue = value.last()
        }

    // 采样数据
    var pointList = ArrayList<Float>()

    // Y轴的单位
    var yUnit = "mV"

    // 心跳轨迹Path
    val linePath = Path()

    // 限值线的Path
    val limitPath = Path()

    // 限值的条数：两条
    val limitLineCount = 2

    // 取一个矩形区域
    var viewRect = Rect()

    // 采用86%的view的高度去绘制，留出一些缓冲
    val usableRatio = 0.86f

    /*
    ------------- 心电图 y 字属性 ---------------
     */

    var yTextColor = 0
    /**
     * Stays 0 when the attribute is absent, and it becomes the label text size.
     */
    var yTextSize = 0
    // y轴文字画笔
    lateinit var yTextPaint : Paint
    // 文字背景框
    lateinit var textRect: Rect

    /*
    ------------- 心电图 波形属性 -------------
     */
    var chartLineColor = 0
    var chartLineWidth = 0
    /**
     * Horizontal distance between adjacent samples; a 3px line width with the default scale of 2
     * gives 6px.
     */
    var pointSpace = 0f

    // 自定义画笔工具
    lateinit var chartLinePaint : Paint

    // 限值线属性
    var limitLineColor = 0
    /**
     * Stroke thickness of the limit lines; limitLineWidth and limitLineSpace are the dash length
     * and the gap.
     */
    var limitLineHeight = 0
    var limitLineWidth = 0
    var limitLineSpace = 0

    // view一线y轴距离左边绘制边界的距离  app:yPadding="30dp"
    var yPadding = 0

    lateinit var limitPaint : Paint

    // 是否画曲线
    var drawCurve = false

    // 是否自动缩放y轴的值
    var autoScaleY = false

    init {

        // Every attribute below is read from this array before it is recycled, so no reads may
        // follow recycle().
        val array = context.obtainStyledAttributes(attrs, R.styleable.MoveLineChartView)

        val bgColor = array.getColor(R.styleable.MoveLineChartView_bgColor, Color.WHITE)

        showYText = array.getBoolean(R.styleable.MoveLineChartView_showYText, true)
        yTextColor =  array.getColor(R.styleable.MoveLineChartView_yTextColor, Color.GREEN)
        yTextSize = array.getDimensionPixelSize(R.styleable.MoveLineChartView_yTextSize, 0)


        yUnit = array.getString(R.styleable.MoveLineChartView_yTextUnit) ?: "mV"

        chartLineColor = array.getColor(R.styleable.MoveLineChartView_chartLineColor, Color.GRAY)

        chartLineWidth = array.getDimensionPixelSize(R.styleable.MoveLineChartView_chartLineWidth, DensityUtils.dp2px(context, 1.2f))
        val pointSpaceScale = array.getFloat(R.styleable.MoveLineChartView_pointSpaceScale, 2.0f)
        // Tying spacing to line width keeps the same proportion between stroke and gaps whatever
        // width is configured.
        pointSpace = chartLineWidth * pointSpaceScale
        Logger.log("chartLineWidth=${chartLineWidth}, pointSpace=${pointSpace}")

        showLimitLine = array.getBoolean(R.styleable.MoveLineChartView_showLimitLine, true)
        limitLineColor = array.getColor(R.styleable.MoveLineChartView_limitLineColor, Color.GRAY)
        limitLineHeight = array.getDimensionPixelSize(R.styleable.MoveLineChartView_limitLineHeight, DensityUtils.dp2px(context, 0.8f))
        limitLineWidth = array.getDimensionPixelSize(R.styleable.MoveLineChartView_limitLineWidth, DensityUtils.dp2px(context, 2f))
        limitLineSpace = array.getDimensionPixelSize(R.styleable.MoveLineChartView_limitLineSpace, DensityUtils.dp2px(context, 2f))

        yPadding = array.getDimensionPixelSize(R.styleable.MoveLineChartView_yPadding, DensityUtils.dp2px(context, 30f))

        drawCurve = array.getBoolean(R.styleable.MoveLineChartView_drawCurve, false)

        autoScaleY = array.getBoolean(R.styleable.MoveLineChartView_autoScaleY, false)

        array.recycle()

        /*
        ---------------- Y轴文字 属性 -----------------
         */
        yTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        yTextPaint.textSize = yTextSize.toFloat()
        yTextPaint.strokeCap = Paint.Cap.ROUND
        yTextPaint.color = yTextColor

        yTextPaint.style = Paint.Style.FILL
        yTextPaint.textAlign = Paint.Align.RIGHT

        /*
        ------------- 心电线条画布属性 --------------
         */
        chartLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        chartLinePaint.strokeWidth = chartLineWidth.toFloat()
        chartLinePaint.color = chartLineColor

        chartLinePaint.strokeJoin = Paint.Join.ROUND
        chartLinePaint.style = Paint.Style.STROKE

        /*
        ------------- 限值线属性 --------------
         */
        limitPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        limitPaint.color = limitLineColor
        limitPaint.style = Paint.Style.STROKE
        limitPaint.strokeWidth = limitLineHeight.toFloat()

        // This draws dashes limitLineWidth long, separated by gaps of limitLineSpace.
        limitPaint.pathEffect = DashPathEffect(floatArrayOf(limitLineWidth.toFloat(), limitLineSpace.toFloat()), 0f)

        // Measured from the widest expected label; its height offsets the labels and the limit
        // lines from the top and bottom edges.
        textRect = DensityUtils.getTextBounds("999$yUnit", yTextPaint)

        // Goes through the setter, so maxYValue starts at 0.4.
        yValue = listOf(-0.4f, 0f, 0.4f)
    }

    /**
     * The oldest sample is dropped only when the size exceeds maxPointCount, so the list holds up
     * to maxPointCount + 1 values: with 165 it stays at 166 and the last x is yPadding + 165 *
     * pointSpace. Before layout maxPointCount is 0, so only one value is kept.
     */
    fun addPoint(value: Float){
        if(pointList.size > maxPointCount) {
            pointList.removeAt(0)
        }

        pointList.add(value)

        invalidate()
    }

    /**
     * 将一个点的值，转换成Y轴的值返回
     * @param pointValue 点的值
     */
    fun calcYPosition(pointValue: Float): Float{
        var mYPosition = 0f

        var value = pointValue

        // Rescans the whole list on every call, and onDraw calls this once or twice per point. The
        // largest magnitude times 1.5 is truncated to two decimals: 0.8 gives 1.2, and 0.333 gives
        // 0.49. The range is left alone when nothing changes or the list is all zeros.
        if(autoScaleY){
            // 比较所有数据，找出数据中的最大值
            var tempData = 0f
            pointList.forEach {
                if(it > 0){
                    if(it >= tempData){
                        tempData = it
                    }
                }else{
                    value = -it
                    if(value >= tempData){
                        tempData = value
                    }
                }
            }

            // tempData乘以1.5相当于缩小了1.5倍数
            val finalYMax = (tempData * 1.5f * 100).toInt()/100f

            //避免重复执行
            if(maxYValue != finalYMax && finalYMax != 0f){
                maxYValue = finalYMax

                // Reassigning yValue runs the setter, which sets maxYValue to the same value again
                // and keeps the labels symmetric.
                yValue = listOf(-maxYValue, 0f, maxYValue)

            }

            // There is no clamping here; the 1.5 headroom keeps the largest sample about two
            // thirds of the way to the edge. With maxY 1.2, value -0.6 and centerY 150, y = 150 *
            // 1.5 = 225.
            if(pointValue > 0) {
                // 0 - maxYValue
                mYPosition = centerY * (1 - (pointValue / maxYValue))
            }else{
                // -maxYValue - 0
                mYPosition = centerY * (1 + (pointValue / -maxYValue))
            }

        }else{
            // The fixed range clamps values to 86% of maxYValue and maps them on the labels'
            // scale. For example, with maxY 0.4 and value 0.2, y is centerY * (1 - 0.5) = 0.5 *
            // centerY.
            if(pointValue > 0) {
                // 0 - maxYValue
                value = if (pointValue > maxYValue * usableRatio) {
                    maxYValue * usableRatio
                } else {
                    pointValue
                }

                // 0 - maxYValue
                mYPosition = centerY * (1 - (value / maxYValue))

            }else{
                // -maxYValue - 0
                value = if(pointValue < -maxYValue * usableRatio){
                    -maxYValue * usableRatio
                }else{
                    pointValue
                }
                mYPosition = centerY * (1 + (value / -maxYValue))
            }
        }

        return mYPosition
    }

    /**
     * view被Detached时调用，清空数据和路径
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the samples and paths makes a reattached view start from an empty trace.
        pointList.clear()

        linePath.reset()
        linePath.close()

        limitPath.reset()
        limitPath.close()
    }

    /**
     * 真正绘图地方，在这里设置画笔
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        if(canvas != null){
            chartLinePaint.style = Paint.Style.STROKE
            // The path is rebuilt from the list on every frame rather than added to.
            linePath.reset()

            pointList.forEachIndexed { index, value ->
                if (drawCurve) {
                    // Each point except the last adds a curve to its successor, so the last point
                    // only ends the previous segment and a single point draws nothing.
                    if(index != pointList.size - 1) {
                        pointX = yPadding + pointSpace * index
                        nextPointX = yPadding + pointSpace * (index + 1)

                        pointY = calcYPosition(value)
                        nextPointY = calcYPosition(pointList[index + 1])

                        // 两个控制点取相邻两点x的中点，使曲线更平滑
                        val controX = (pointX + nextPointX) / 2
                        if (index == 0) {
                            linePath.moveTo(pointX, pointY)
                        }
                        // Both control points share the midpoint x and take the y of their own
                        // end, which makes the curve flat at every sample.
                        linePath.cubicTo(controX, pointY, controX, nextPointY, nextPointX, nextPointY)
                    }
                }else{
                    pointX = yPadding + pointSpace * index
                    pointY = calcYPosition(value)
                    if (index == 0) {
                        // The first point gets a moveTo followed by a zero-length lineTo, and
                        // later points draw straight segments from the previous one.
                        linePath.moveTo(pointX, pointY)
                    }
                    linePath.lineTo(pointX, pointY)
                }
            }

            canvas.drawPath(linePath, chartLinePaint)

            if(showYText){
                // Y轴的刻度间隔
                yGap = viewHeight / (yValue.size - 1)

                yValue.forEachIndexed { index, tickValue ->

                    var yTop = 0f

                    if (index == 0) {
                        // Index 0 puts the bottom label's baseline half a text height above the
                        // bottom edge. The last index puts the top label one text height below the
                        // top. With height 300, gap 150 and text height 20, the middle label lands
                        // at 300 - 130 = 170.
                        yTop = viewHeight * 1f - (yGap - textRect.height() / 2f) * index - textRect.height() / 2f
                    }else if(index == yValue.size - 1){
                        yTop = viewHeight * 1f - yGap * index + textRect.height()
                    }else{
                        yTop = viewHeight * 1f - (yGap - textRect.height() / 2f) * index
                    }

                    val text = "$tickValue$yUnit"

                    // Right-aligned text ends at 95% of yPadding, just left of where the trace
                    // starts.
                    canvas.drawText(text, 0, text.length, yPadding*0.95f, yTop, yTextPaint)
                }
            }

            if(showLimitLine) {
                // 画限值线

                limitPath.reset()
                // The upper line sits at textHeight / 1.5 and the lower at viewHeight - textHeight
                // / 1.2; a 30px text height puts them at 20 and viewHeight - 25. Both run from
                // yPadding to the right edge.
                for (index in 1..limitLineCount) {

                    var y = 0f
                    if (index == 1) {
                        y = textRect.height() / 1.5f
                    } else {
                        y = viewHeight * 1f - textRect.height() / 1.2f

                    }

                    limitPath.moveTo(yPadding * 1f, y)
                    limitPath.lineTo(viewWidth * 1f, y)
                }
                canvas.drawPath(limitPath, limitPaint)
            }
        }

        super.onDraw(canvas)
    }

    /**
     * 在这里获取view的高度，宽度
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Without a size change the cached dimensions and point count stay as they are.
        if(!changed){
            super.onLayout(changed, left, top, right, bottom)
            return
        }

        viewWidth = width
        viewHeight = height

        val usableHeight = viewHeight

        // 根据view的宽度和高度计算出需要绘制的点数量
        maxPointCount = ((viewWidth - yPadding)/pointSpace).toInt()

        // 根据View的高度算出中心点位置
        centerY = usableHeight / 2f

        Logger.log("maxPointCount=$maxPointCount")

        viewRect.top = 0
        viewRect.left = 0
        viewRect.right = viewWidth
        viewRect.bottom = viewWidth
        super.onLayout(changed, left, top, right, bottom)
    }
}
