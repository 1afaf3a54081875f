/*
 * Draws a horizontally scrollable line chart on a white-by-default background, with axes, tick
 * labels, dashed limit lines, a straight or curved series, optional per-point icons and point
 * markers with a label over the selected point. Styling comes from XML attributes read once in the
 * constructor into paints. Data is posted through setChartData as a ChartUpdateTask, and
 * applyYValues lets outside code set the private y labels. Layout values such as originY, xStep,
 * valueRange, clipRect and the scroll bounds are public vars that must be set before drawing.
 * Touch input moves scrollX within its bounds and picks a point, and each change calls invalidate
 * to redraw.
 */
package com.app.base.ui.view.chart

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.chart.ChartUpdateTask
import com.app.base.R
import com.app.base.been.ChartLinePoint
import app.base.util.Logger
import app.util.DensityUtils

/**
 * 折线图
 */
class LineChartView : View {
    /**
     * Sentinel -1 means the animated path has not been built yet. Any other value is multiplied by
     * the path length to give the DashPathEffect phase: with intervals [L, L], a phase of 1·L
     * starts in the gap so nothing is stroked, and 0 strokes the whole path.
     */
    var dashPhase = -1F            // 路径Effect偏移量
    /**
     * Horizontal distance between consecutive data points; point i is placed at scrollX + i *
     * xStep in drawing, animation and hit testing alike.
     */
    var xStep = 0f                 // x轴步长
    private var pathMeasure: PathMeasure? = null
    private var lastTouchX = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * Set on each move: 0 while the finger is within 20px of the down point, 1 up, 2 down, 3 left,
     * 4 right.
     */
    private var scrollDirection = 0

    /**
     * Recomputed on every draw as originY / yValues.size, truncated to whole pixels.
     */
    private var yStep = 0
    private var limitValues: List<Int>? = null
    var viewWidth = 0
    var viewHeight = 0
    /**
     * Used both as the y of the x axis and as the full pixel height that values are mapped onto.
     */
    var originY = 0F                             //x轴所在的y坐标，资源文件没有赋值
    /**
     * Offset added to every x position; dragging keeps it between minScrollX and maxScrollX.
     */
    internal var scrollX = 0F
    var maxScrollX = 0F
    var minScrollX = 0F
    private var bgColor = 0                               //默认背景全是白色
    private var scaleLineSize = 0F                        //刻度长度
    var xLabels: List<String> = ArrayList()   //x轴刻度label集合
    var chartHeight = 0F
    private var maxValue = 0F
    var yValues: List<Float> = ArrayList()    //y轴的值集合
    /**
     * Divisor that maps point values and limit values onto originY.
     */
    var valueRange = 0F
    var yUnit = ""
    private var arrowLength = 0F                          //箭头占用长度
    private var arrowHalfWidth = 0F                       //箭头占用宽度的一半
    var pointRadius = 0F                          //折线图默认点的半径

    var points: List<ChartLinePoint> = ArrayList()

    private var showXLine = true
    private var showYLine = true
    private var showXArrows = false                       //默认不显示x轴方向的箭头
    private var showYArrows = false                       //默认不显示y轴方向的箭头

    private var showXScaleLine = false
    private var showYScaleLine = false
    private var showXText = false
    private var showYText = false

    var showCharLinePoint = false //默认不显示折线图数值点
    private var showCharLineAnim = false //默认不显示折线图动画
    private var drawCurve = false //折线图绘制是否是曲线
    /**
     * 1-based, so the highlighted point is the one whose index equals selectedIndex - 1.
     */
    var selectedIndex = 1 //记录当前选中的点的序号(从1开始)

    var spareCount = 0

    /**以下这些属性也是可以提供给外部来定制UI的*/
    /**x轴线的颜色*/
    private var xLineColor = 0

    /**x轴线的宽度*/
    private var xLineWidth = 0

    /**x轴字体颜色*/
    private var xTextColor = 0

    /**x轴字体大小*/
    private var xTextSize = 0

    /**y轴线的颜色*/
    private var yLineColor = 0

    /**y轴线的宽度*/
    var yLineWidth = 0

    /**y轴字体颜色*/
    private var yTextColor = 0

    /**y轴字体大小*/
    private var yTextSize = 0

    /**折线的颜色*/
    private var chartLineColor = 0

    /**折线的宽度*/
    private var chartLineWidth = 0

    /**虚线的颜色*/
    private var limitLineColor = 0

    /**虚线的高度*/
    private var limitLineHeight = 0

    /**虚线的宽度*/
    private var limitLineWidth = 0

    /**虚线间距*/
    private var limitLineSpace = 0

    /**x轴方向上的各刻度之间的间距*/
    var xSpace = 0f

    /**垂直方向上，x轴上方距离窗口顶部的空间、x轴下方距离窗口底部的空间，这些空间可以认为是x轴文字的padding*/
    var xPadding = 0

    /**水平方向上，左右两侧的空间，y轴上方距离第一刻度的空间*/
    private var yPadding = 0

    /**
     * onDraw dereferences this with !!, so it must be set before the first draw that has points;
     * the area it covers is erased from the chart layer.
     */
    var clipRect: RectF? = null

    /**是否可以滑动*/
    var canScroll = true
    /**
     * Both edge flags are refreshed only on ACTION_UP, by exact comparison of scrollX with the
     * bounds.
     */
    var atLeftEdge = false
    var atRightEdge = false

    /**
     * Right end of the content, scrollX + xSpace * label count, recomputed each draw and used as
     * the end of limit lines and as the x-axis arrow position.
     */
    private var contentRight = 0f

    /**绘图区左侧起始位置(用于保证第一个x刻度与y轴有间距)*/
    var plotLeft = 0f
    private var pointX = 0f
    private var pointY = 0f
    private var nextPointX = 0f
    private var nextPointY = 0f
    private var curvePath: Path? = null
    /**
     * Caps mapped values at 86% of maxValue before scaling.
     */
    private val scaleFactor = 0.86f //y值映射到高度时的缩放比例

    private val linePath = Path()
    private lateinit var xLinePaint: Paint
    private lateinit var xTextPaint: Paint
    private lateinit var yLinePaint: Paint
    private lateinit var yTextPaint: Paint
    private lateinit var chartLinePaint: Paint
    private lateinit var limitPaint: Paint
    private lateinit var pointPaint: Paint
    /**
     * Paint mode that clears destination pixels; used only inside the offscreen layer in onDraw.
     */
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    /**
     * maxValue is taken from the last entry rather than searched for; an empty list makes last()
     * throw NoSuchElementException.
     */
    private fun setYValue(value: List<Float>) {
        this.yValues = value
        this.maxValue = value.last()
    }

    fun setLimitArray(limitArray: List<Int>) {
        this.limitValues = limitArray
    }

    /**
     * y值转化为屏幕的坐标
     */
    fun valueToPixelY(value: Float): Float {
        // Positive values are clamped to maxValue * scaleFactor and mapped as (1 - v / maxValue *
        // scaleFactor) * chartHeight. Example: maxValue 100, chartHeight 500, v 50 gives (1 -
        // 0.43) * 500 = 285; v 95 clamps to 86 and gives about 130.
        return if (value > 0) {//超过上限时截断
            val realValue: Float = if (value > maxValue * scaleFactor) {
                maxValue * scaleFactor
            } else {
                value
            }
            (1 - realValue / maxValue * scaleFactor) * chartHeight
        } else {//低于下限时截断
            // Zero and negative values go here and are clamped to -maxValue * scaleFactor.
            // Example: maxValue 100, chartHeight 500, v -50 gives (0.43 + 1) * 500 = 715, below
            // chartHeight.
            val realValue: Float = if (value < -maxValue * scaleFactor) {
                -maxValue * scaleFactor
            } else {
                value
            }
            (realValue / -maxValue * scaleFactor + 1) * chartHeight
        }
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, -1) {
        // Attributes are read in order, so later defaults such as limitLineColor can reuse values
        // read earlier; the TypedArray is recycled once all reads are done.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LineChartView)
        //从资源文件中获取尺寸信息，并且设置默认值
        scaleLineSize = ta.getDimensionPixelSize(R.styleable.LineChartView_scaleLineSize, DensityUtils.dp2px(context, 5.0f)).toFloat()
        bgColor = ta.getColor(R.styleable.LineChartView_bgColor, Color.WHITE)
        showXLine = ta.getBoolean(R.styleable.LineChartView_showXLine, true)
        showYLine = ta.getBoolean(R.styleable.LineChartView_showYLine, true)
        showXArrows = ta.getBoolean(R.styleable.LineChartView_showXArrows, false)
        showYArrows = ta.getBoolean(R.styleable.LineChartView_showYArrows, false)
        showXScaleLine = ta.getBoolean(R.styleable.LineChartView_showXScaleLine, false)
        showYScaleLine = ta.getBoolean(R.styleable.LineChartView_showYScaleLine, false)
        showXText = ta.getBoolean(R.styleable.LineChartView_showXText, false)
        showYText = ta.getBoolean(R.styleable.LineChartView_showYText, false)
        showCharLinePoint = ta.getBoolean(R.styleable.LineChartView_showCharLinePoint, false)
        showCharLineAnim = ta.getBoolean(R.styleable.LineChartView_showCharLineAnim, false)

        xLineColor = ta.getColor(R.styleable.LineChartView_xLineColor, Color.GRAY)
        xLineWidth = ta.getDimensionPixelSize(R.styleable.LineChartView_xLineWidth, DensityUtils.dp2px(context, 1.0f))
        xTextColor = ta.getColor(R.styleable.LineChartView_xLineColor, Color.GREEN)
        xTextSize = ta.getDimensionPixelSize(R.styleable.LineChartView_xTextSize, DensityUtils.dp2px(context, 12.0f))
        yLineColor = ta.getColor(R.styleable.LineChartView_yLineColor, Color.GRAY)
        yLineWidth = ta.getDimensionPixelSize(R.styleable.LineChartView_yLineWidth, DensityUtils.dp2px(context, 1.0f))
        yTextColor = ta.getColor(R.styleable.LineChartView_yLineColor, Color.YELLOW)
        yTextSize = ta.getDimensionPixelSize(R.styleable.LineChartView_yTextSize, DensityUtils.dp2px(context, 12.0f))
        chartLineColor = ta.getColor(R.styleable.LineChartView_chartLineColor, Color.BLUE)
        chartLineWidth = ta.getDimensionPixelSize(R.styleable.LineChartView_chartLineWidth, DensityUtils.dp2px(context, 2.0f))

        // Falls back to the already-read xLineColor, so this read must stay after it.
        limitLineColor = ta.getColor(R.styleable.LineChartView_limitLineColor, xLineColor)
        limitLineHeight = ta.getDimensionPixelSize(R.styleable.LineChartView_limitLineHeight, DensityUtils.dp2px(context, 1.0f))
        limitLineWidth = ta.getDimensionPixelSize(R.styleable.LineChartView_limitLineWidth, DensityUtils.dp2px(context, 2.0f))
        limitLineSpace = ta.getDimensionPixelSize(R.styleable.LineChartView_limitLineSpace, DensityUtils.dp2px(context, 2.0f))
        xSpace = ta.getDimensionPixelSize(R.styleable.LineChartView_xSpace, DensityUtils.dp2px(context, 50.0f)).toFloat()
        xPadding = ta.getDimensionPixelSize(R.styleable.LineChartView_xPadding, DensityUtils.dp2px(context, 30.0f))
        yPadding = ta.getDimensionPixelSize(R.styleable.LineChartView_yPadding, DensityUtils.dp2px(context, 30.0f))
        // Defaults to true here, which overrides the field's false initial value whenever the view
        // is inflated through this constructor.
        drawCurve = ta.getBoolean(R.styleable.LineChartView_drawCurve, true)
        ta.recycle()

        //根据上面获取到以及设置好的尺寸属性进行计算
        arrowLength = DensityUtils.dp2px(context, 6f).toFloat()
        arrowHalfWidth = DensityUtils.dp2px(context, 3f).toFloat()
        pointRadius = DensityUtils.dp2px(context, 2f).toFloat()
        // Leaves room for the y axis stroke plus the left padding before the first label.
        plotLeft = 1.0f * yLineWidth + yPadding

        //画笔初始化
        xLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        xLinePaint.strokeWidth = xLineWidth.toFloat()
        xLinePaint.strokeCap = Paint.Cap.ROUND
        xLinePaint.color = xLineColor

        xTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        xTextPaint.textSize = xTextSize.toFloat()
        xTextPaint.strokeCap = Paint.Cap.ROUND
        xTextPaint.color = xTextColor
        xTextPaint.style = Paint.Style.FILL

        yLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        yLinePaint.strokeWidth = yLineWidth.toFloat()
        yLinePaint.strokeCap = Paint.Cap.ROUND
        yLinePaint.color = yLineColor

        yTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        yTextPaint.textSize = yTextSize.toFloat()
        yTextPaint.strokeCap = Paint.Cap.ROUND
        yTextPaint.color = yTextColor
        yTextPaint.style = Paint.Style.FILL

        chartLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        chartLinePaint.strokeWidth = chartLineWidth.toFloat()
        chartLinePaint.strokeCap = Paint.Cap.ROUND
        chartLinePaint.color = chartLineColor
        chartLinePaint.style = Paint.Style.STROKE

        limitPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        limitPaint.color = limitLineColor
        limitPaint.style = Paint.Style.STROKE
        limitPaint.strokeWidth = limitLineHeight.toFloat()
        // The first interval is drawn and the second skipped, so dashes are limitLineWidth long
        // with gaps of limitLineSpace.
        limitPaint.pathEffect = DashPathEffect(floatArrayOf(limitLineWidth.toFloat(), limitLineSpace.toFloat()), 0f)

        // The same paint draws halo circles, the label box, its text and the point rings, so
        // onDraw resets its style and color before each use.
        pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        pointPaint.strokeWidth = chartLineWidth.toFloat()
        pointPaint.strokeCap = Paint.Cap.ROUND
        pointPaint.color = chartLineColor
        pointPaint.textSize = DensityUtils.dp2px(context, 12f).toFloat()
        pointPaint.textAlign = Paint.Align.CENTER
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closes the current contour of the animated path if one was built.
        curvePath?.close()
    }

    override fun onDraw(canvas: Canvas?) {
        // Nothing at all is drawn, not even the background, while there are no points.
        if (canvas == null || points.isEmpty()) {
            return
        }
        canvas.drawColor(bgColor)
        contentRight = scrollX + xSpace * xLabels.size
        if (showXLine) {
            //绘制x轴
            canvas.drawLine(plotLeft, originY, (viewWidth - if (showXArrows) 2 * xLineWidth else 0).toFloat(), originY, xLinePaint)
            //绘制箭头
            if (showXArrows) {
                val arrowPath = Path()
                // Keeps the arrow at least at the view's right edge when the content is narrower
                // than the view.
                if (contentRight < viewWidth) {
                    contentRight = viewWidth.toFloat()
                }
                arrowPath.moveTo(contentRight - arrowLength, originY - arrowHalfWidth)
                arrowPath.lineTo(contentRight - xLineWidth, originY * 1.0f)
                arrowPath.lineTo(contentRight - arrowLength, originY + arrowHalfWidth)
                canvas.drawPath(arrowPath, xLinePaint)
            }
            // Label i sits at scrollX + xSpace * i; labels scrolled left of plotLeft are skipped
            // so they never overlap the y axis.
            for ((index, value) in xLabels.withIndex()) {
                val x = scrollX + xSpace * index * 1.0f
                if (x < plotLeft) {
                    continue
                }
                if (showXScaleLine) {
                    //绘制刻度
                    canvas.drawLine(x, originY + 1.0f * xLineWidth / 2, x, originY + 1.0f * xLineWidth / 2 + scaleLineSize, xLinePaint)
                }
                if (showXText) {
                    //绘制文字
                    val rect = DensityUtils.getTextBounds(value, xTextPaint)
                    xTextPaint.color = xTextColor
                    // The text is centred on the tick and placed below the axis by half of the
                    // text height plus xPadding.
                    canvas.drawText(value, 0, value.length, x - rect.width() / 2.0f, originY + 1.0f * (rect.height() + xPadding) / 2, xTextPaint)
                }
            }
        }

        //y轴步长 originY是y轴高度，yValues是y轴数据集合
        yStep = (originY / yValues.size).toInt()
        if (showYLine) {
            // 绘制y轴：绘制在drawLine 上居中显示，所以需要减去线的宽度一半
            canvas.drawLine(
                plotLeft - 1.0f * yLineWidth / 2, 0f, plotLeft - 1.0f * yLineWidth / 2, originY - xLineWidth / 1.0f, yLinePaint
            )
            // 绘制箭头
            if (showYArrows) {
                val arrowPath = Path()
                // The arrow is drawn at the top of the axis, on its centre line, pointing up.
                arrowPath.moveTo(plotLeft - 1.0f * yLineWidth / 2 - arrowHalfWidth, arrowLength)
                arrowPath.lineTo(plotLeft - 1.0f * yLineWidth / 2, 0f)
                arrowPath.lineTo(plotLeft - 1.0f * yLineWidth / 2 + arrowHalfWidth, arrowLength)
                canvas.drawPath(arrowPath, yLinePaint)
            }
            // Index 0 sits on the x axis and each later value is one yStep higher.
            for ((index, value) in yValues.withIndex()) {
                if (showYScaleLine) {
                    //绘制刻度
                    canvas.drawLine(plotLeft, originY - 1.0f * index * yStep, plotLeft + scaleLineSize, originY - 1.0f * index * yStep, yLinePaint)
                }

                if (showYText) {
                    // 绘制文本
                    val text = value.toString() + yUnit
                    val rect = DensityUtils.getTextBounds(text, yTextPaint)
                    yTextPaint.color = yTextColor
                    canvas.drawText(
                        text,
                        0,
                        text.length,
                        (plotLeft - rect.width()) / 2.0f,
                        originY - 1.0f * index * yStep + rect.height() / 2.0f - xLineWidth,
                        yTextPaint
                    )
                }
            }
        }

        //画最大值（限定值）
        val limitPath = Path()
        limitValues?.forEach {
            //y轴长度（除去y轴最大值的高度，为maxY确一个位置）*(y轴最大值比上limit的值) = y轴的距离
            val maxY = originY - (originY - yStep) * (it / valueRange)
            limitPath.moveTo(plotLeft, maxY)
            limitPath.lineTo(contentRight, maxY)
        }
        canvas.drawPath(limitPath, limitPaint)

        // Series, markers and the erase below are drawn into this layer so CLEAR only removes the
        // chart's own pixels, not the background, axes or limit lines drawn before it.
        val layerId = canvas.saveLayer(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        //绘制折线
        if (showCharLineAnim) {
            chartLinePaint.style = Paint.Style.STROKE
            // On the sentinel pass the path is built, measured and the animator started, and
            // nothing is stroked this frame.
            if (dashPhase == -1F) {
                curvePath = Path()
                //创建折线图Path
                for ((index, point) in points.withIndex()) {
                    //寻找屏幕上的点
                    val getX = scrollX + xStep * index
                    // Linear mapping from yValues[0] over valueRange onto originY, not
                    // valueToPixelY. Example: yValues[0] 0, valueRange 100, originY 600 and y 25
                    // give 450.
                    val getY = originY - 1F * (point.y - yValues[0]) / valueRange * originY
                    if (index == 0) {
                        curvePath!!.moveTo(getX, getY)
                    } else {
                        curvePath!!.lineTo(getX, getY)
                    }
                }
                pathMeasure = PathMeasure(curvePath, false)
                // Runs from 1 to 0 for 100ms per point, so 12 points take 1200ms; the listener
                // receives this view.
                val valueAnimator = ValueAnimator.ofFloat(1F, 0F).setDuration((100 * points.size).toLong())
                valueAnimator.addUpdateListener(ChartAnimListener(this))
                valueAnimator.start()
            } else {
                // Dash and gap both equal the full path length, so the phase alone decides how
                // much of the path is visible.
                val pathEffect = DashPathEffect(floatArrayOf(pathMeasure!!.length, pathMeasure!!.length), pathMeasure!!.length * dashPhase)
                chartLinePaint.pathEffect = pathEffect
                canvas.drawPath(curvePath!!, chartLinePaint)
            }
        } else {
            chartLinePaint.style = Paint.Style.STROKE
            linePath.reset()
            for ((index, point) in points.withIndex()) {
                // In curve mode each point except the last adds one segment to the next point; the
                // last point only closes the previous segment.
                if (drawCurve) {
                    if (index != points.size - 1) {
                        pointX = scrollX + index * xStep
                        nextPointX = scrollX + (index + 1) * xStep

                        pointY = valueToPixelY(point.y)
                        nextPointY = valueToPixelY(points[index + 1].y)

                        // Both control points share the mid x, giving horizontal tangents at every
                        // data point. Example: points at x 0 and 100 put both controls at x 50,
                        // one at each point's height.
                        val controlX = (pointX + nextPointX) / 2
                        if (index == 0) {
                            linePath.moveTo(pointX, pointY)
                        }
                        linePath.cubicTo(controlX, pointY, controlX, nextPointY, nextPointX, nextPointY)
                    }
                } else {
                    pointX = scrollX + index * xStep
                    pointY = valueToPixelY(point.y)

                    // The first lineTo repeats the moveTo point, adding a zero-length segment
                    // before the rest of the line.
                    if (index == 0) {
                        linePath.moveTo(pointX, pointY)
                    }
                    linePath.lineTo(pointX, pointY)
                }

                //画自定义的小图标
                val iconList = point.iconList
                if(iconList != null){
                    for (idx in iconList.withIndex()) {
                        val iconResId = idx.value
                        val iconBitmap = BitmapFactory.decodeResource(context.resources, iconResId)
                        canvas.drawBitmap(iconBitmap, pointX + (idx.index) * 10, originY, chartLinePaint)
                        Logger.log("drawBitmap=$iconResId")
                    }
                }
            }
            canvas.drawPath(linePath, chartLinePaint)
        }

        // 绘制折线图数值点
        if (showCharLinePoint) {
            for ((index, point) in points.withIndex()) {
                val getX = scrollX + xStep * index
                val getY = originY - 1F * (point.y - yValues[0]) / valueRange * originY
                if (index == selectedIndex - 1) {
                    pointPaint.style = Paint.Style.FILL
                    // The selected point gets a 7dp translucent white halo under a 4dp blue dot.
                    pointPaint.color = Color.parseColor("#99ffffff")
                    canvas.drawCircle(getX, getY, DensityUtils.dp2px(context, 7f).toFloat(), pointPaint)

                    pointPaint.color = ContextCompat.getColor(context, R.color.colorBlue)
                    canvas.drawCircle(getX, getY, DensityUtils.dp2px(context, 4f).toFloat(), pointPaint)

                    val pVMargin = DensityUtils.dp2px(context, 7f).toFloat()
                    val getAdjustY = getY - pVMargin
                    val value = point.y.toInt()

                    //画点上面的label
                    pointPaint.color = ContextCompat.getColor(context, R.color.white)
                    val rect = DensityUtils.getTextBounds(value.toString(), pointPaint)
                    val padding = DensityUtils.dp2px(context, 4f)
                    // The label box sits above getAdjustY with one padding below the text and one
                    // above it. Example: getY 300, margin 21, text height 30 and padding 12 give
                    // getAdjustY 279 and a box top at 279 - 30 - 24 - 12 = 213.
                    val bottomLineY = getAdjustY - rect.height() - 2 * padding
                    val leftLineX = getX - rect.width() / 2F - padding
                    val rightLineX = getX + rect.width() / 2F + padding
                    val radius = DensityUtils.dp2px(context, 2f).toFloat()

                    //画倒三角
                    val cornerPathEffect = CornerPathEffect(radius)
                    // This corner effect rounds the tail and box corners and stays on pointPaint
                    // for the circles drawn afterwards.
                    pointPaint.pathEffect = cornerPathEffect
                    val path = Path()
                    path.moveTo(getX, getAdjustY) //倒三角顶点
                    path.lineTo(getX - padding, getAdjustY - padding) //倒三角左上角
                    path.lineTo(leftLineX, getAdjustY - padding) //标签框左下角
                    path.lineTo(leftLineX, bottomLineY - padding)
                    path.lineTo(rightLineX, bottomLineY - padding)
                    path.lineTo(rightLineX, getAdjustY - padding)
                    path.lineTo(getX + padding, getAdjustY - padding) //倒三角右上角
                    path.lineTo(getX, getAdjustY)

                    canvas.drawPath(path, pointPaint)

                    pointPaint.color = ContextCompat.getColor(context, R.color.colorBlue)
                    // The text is centred by textAlign and its baseline is placed in the middle of
                    // the box height.
                    canvas.drawText(value.toString(), getX, getAdjustY - (rect.height() + 2 * padding) / 2, pointPaint)
                }
                // Every point, selected or not, gets a white fill and then a ring in the line
                // color on top of it.
                pointPaint.style = Paint.Style.FILL
                pointPaint.color = Color.WHITE
                canvas.drawCircle(getX, getY, pointRadius, pointPaint)

                pointPaint.style = Paint.Style.STROKE
                pointPaint.color = chartLineColor
                canvas.drawCircle(getX, getY, pointRadius, pointPaint)
            }
        }

        //用clipRect区域擦除折线
        chartLinePaint.style = Paint.Style.FILL
        chartLinePaint.color = chartLineColor
        chartLinePaint.xfermode = clearMode  // 在本层绘制更上层的像素就会被剪切掉
        canvas.drawRect(clipRect!!, chartLinePaint)// 绘制一个可以剪切下面折线图的矩形
        // The xfermode must be cleared before the next draw, which reuses this paint for the line.
        chartLinePaint.xfermode = null       // canvas.restoreToCount时会使用分层离屏缓存
        // Composites the layer, with the erased area left transparent, back onto the canvas.
        canvas.restoreToCount(layerId)
    }

    /**
     * 记录控件宽高
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Size is recorded only when the bounds change, and onDraw reads these cached values.
        if (changed) {
            viewWidth = width
            viewHeight = height
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setChartData(chartPoint: List<ChartLinePoint>, xRatio: Float = 1.0f, labels: List<String>? = null, yValue: List<Float>, yUnit: String = "", isRefresh: Boolean = true, maxVal: Float = 0.0f) {
        // The update runs later on the UI thread through the view's message queue, so the new data
        // is not applied when this call returns.
        this.post(ChartUpdateTask(this,chartPoint,yValue,labels,isRefresh,maxVal, xRatio, yUnit))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx: Float = event.x - downX
                val dy: Float = downY - event.y
                // The 20px dead zone is measured from the down point, not from the previous move.
                val distance = 20f
                if (Math.abs(dx) < distance && Math.abs(dy) < distance) {
                    scrollDirection = 0
                } else {
                    // dy is flipped so upward is positive. Example: dx 30 and dy 30 give 45°,
                    // direction 1 (up); dx 30 and dy -10 give about -18°, direction 4 (right).
                    val angle: Double = Math.atan2(dy.toDouble(), dx.toDouble()) * 180 / Math.PI
                    scrollDirection = if (angle >= -45.0 && angle < 45.0) {//X正方向
                        4
                    } else if (angle >= 45.0 && angle < 135.0) {//Y正方向
                        1
                    } else if (angle >= -135.0 && angle < -45.0) {//Y负方向
                        2
                    } else if (angle >= 135.0 && angle <= 180.0 || angle >= -180.0 && angle < -135.0) {//X负方向
                        3
                    } else {
                        0
                    }
                }

                if (scrollDirection == 0) {
                    return true
                }
                // 手动设置子控件是否要拦截事件主要的原因，子控件响应左滑右滑，父控件响应上下滑动
                if (canScroll || (scrollDirection != 3 && scrollDirection != 4)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // The grandparent is blocked from intercepting unless the drag pushes past the
                    // edge already reached, such as a left drag with scrollX at minScrollX.
                    if (!(scrollDirection == 3 && atLeftEdge || scrollDirection == 4 && atRightEdge)) {
                        parent.parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    // The shift is twice the finger movement since the last move. Example: a 15px
                    // drag moves scrollX by 30 and is then clamped to [minScrollX, maxScrollX].
                    val dxx = (event.x - lastTouchX) * 2
                    lastTouchX = event.x
                    scrollX = if (scrollX + dxx < minScrollX) {
                        minScrollX
                    } else if (scrollX + dxx > maxScrollX) {
                        maxScrollX
                    } else {
                        scrollX + dxx
                    }
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (showCharLinePoint) {
                    val pointRadius = DensityUtils.dp2px(context, 8f).toFloat()
                    val eventX = event.x
                    val eventY = event.y

                    // points[child] is read for every label, so points must have at least as many
                    // entries as xLabels. The hit box is a square 8dp from the point each way.
                    for (child in 0 until xLabels.size) {
                        val getX = scrollX + xStep * child
                        val getY = originY - 1F * (points[child].y - yValues[0]) / valueRange * originY
                        if ((eventX in (getX - pointRadius)..(getX + pointRadius))
                            && (eventY in (getY - pointRadius)..(getY + pointRadius))
                        ) {
                            // Tapping the point that is already selected changes nothing and does
                            // not redraw.
                            if (selectedIndex != child + 1) {
                                selectedIndex = child + 1
                                invalidate()
                                break
                            }
                        }
                    }
                }

                // Exact float equality works here because clamping assigns the bounds directly.
                atRightEdge = scrollX == maxScrollX
                atLeftEdge = scrollX == minScrollX
            }
        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true
    }


    companion object {
        // 供刷新任务设置y轴数据
        @JvmStatic
        fun applyYValues(lineChartView: LineChartView, yValue: List<Float>) {
            lineChartView.setYValue(yValue)
        }
    }
}
