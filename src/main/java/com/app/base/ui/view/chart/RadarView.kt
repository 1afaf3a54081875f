/*
 * Draws a radar chart as a custom View: a background polygon, concentric polygon rings, spokes
 * from the center to each vertex, a filled region whose vertex i sits at regionPercents[i] of the
 * radius, dots, and titles around the outside. setData (or setPolygon with setLayerCount) supplies
 * the shape and values, onSizeChanged fixes the center and radius, and onDraw renders everything
 * from that shared state. When a dot listener is set, onDraw records each dot's pixel position in
 * dotPoints and onTouchEvent hit-tests ACTION_DOWN against them, stores the selected index and
 * redraws to highlight it. Radius and center stay 0 until the first layout pass calls
 * onSizeChanged.
 */
package com.app.base.ui.view.chart

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.base.util.Logger
import com.app.base.R
import androidx.core.content.ContextCompat
import app.util.DensityUtils
import java.util.Arrays
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * 雷达图
 */
class RadarView(context: Context, attrs: AttributeSet?) : View(context, attrs, -0x1) {
    /**
     * While 0, onDraw returns at once; once positive, titles and regionPercents must hold at least
     * this many entries because onDraw indexes both by vertex.
     */
    private var sideCount //多边形边数
            = 0

    /**
     * 设置多边形边数
     *
     */
    fun setPolygon(polygon: Int) {
        // Only the vertex count and angle step change here; startAngle, layerCount, titles and
        // regionPercents keep their current values.
        sideCount = polygon
        // The dot list is re-created only when a listener is already set, so hit-testing stays off
        // otherwise.
        if (onClickDotListener != null) {
            dotPoints = ArrayList(sideCount)
        }
        // Example: polygon 5 gives 2π/5 ≈ 1.2566 rad, i.e. 72° between neighbouring spokes.
        angleStep = ((Math.PI * 2 / polygon).toFloat())
        invalidate()
    }

    /**
     * Number of concentric rings; onDraw spaces them evenly at radius / layerCount.
     */
    private var layerCount //层数
            = 0
    /**
     * Set in onSizeChanged to 80% of half the shorter side.
     */
    internal var radius = 0f //半径
    private var angleStep = 0f //相邻两个顶点之间的角度

    /**
     * 设置层数
     *
     * @param layerCount 层数
     */
    fun setLayerCount(layerCount: Int) {
        this.layerCount = layerCount
        invalidate()
    }

    /**
     * Set in onSizeChanged to the middle of the view; every drawn point and recorded dot position
     * is relative to it.
     */
    internal var centerX = 0f
    internal var centerY = 0f
    // 点
    private var dotPoints: MutableList<Point>? = null
    /**
     * Matches the vertex order of dotPoints; starting at 0 means the first dot is highlighted
     * before any tap once a listener is set.
     */
    private var selectedIndex //当前选中的点
            = 0
    private var onClickDotListener: OnClickDotListener? = null //点击点的监听

    /**
     * 设置给点击的点监听
     */
    fun setOnClickDotListener(onClickDotListener: OnClickDotListener) {
        this.onClickDotListener = onClickDotListener
    }

    /**
     * Placeholder data; nothing is drawn from it until a setter makes sideCount positive.
     */
    private var titles =  arrayOf("斗地主", "大吉大利，晚上吃鸡", "炉石传说")

    private val polygonPaint = Paint() //绘制多边形的画笔
    /**
     * Measured in steps, not radians: vertex i is drawn at angleStep * (i + startAngle) clockwise
     * from straight up, so 0.5 rotates the whole chart by half a step.
     */
    private var startAngle //开始的角度
            = 0f
    /**
     * 2 places dots on the outer vertices; any other value places them on the region vertices.
     */
    private var dotSite //点的位置 角 2，点 1
            = 1

    /**
     * Half the side of the square hit box around each dot, in pixels, used by onTouchEvent.
     */
    private var touchRadius = DensityUtils.dp2px(getContext(), 12F) // 触摸点的半径

    private val crossLinePaint = Paint() //绘制分割线的画笔
    private val titlePaint = TextPaint() //画标题的画笔
    private val regionPaint = Paint() //绘制区域的画笔

    private var dotRadius = 0// 点的半径
    private var firstDotColor = 0 //数据绘制处第一个点的颜色
    private var dotColor = 0 // 点的颜色
    private var titlePadding = 0
    private var bgColor = 0 //背景颜色
    private var bgEdgeColor = 0 //背景边缘颜色
    private var regionEdgePaint //绘制区域边缘的画笔
            : Paint? = null
    /**
     * Without attrs the paints keep their default colors and dotRadius stays 0, so dots draw with
     * zero radius.
     */
    init {
        polygonPaint.isAntiAlias = true
        polygonPaint.style = Paint.Style.STROKE
        crossLinePaint.isAntiAlias = true
        crossLinePaint.style = Paint.Style.STROKE
        titlePaint.isAntiAlias = true
        titlePaint.typeface = Typeface.DEFAULT_BOLD
        titlePaint.style = Paint.Style.FILL
        titlePaint.textAlign = Paint.Align.CENTER
        regionPaint.style = Paint.Style.FILL
        regionPaint.isAntiAlias = true
        if (attrs != null) {
            val typedArray: TypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RadarView)
            polygonPaint.color = typedArray.getColor(R.styleable.RadarView_polygonColor, ContextCompat.getColor(getContext(), R.color.colorPrimary))
            polygonPaint.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RadarView_polygonWidth, DensityUtils.dp2px(getContext(), 1.2F)).toFloat()
            crossLinePaint.color = typedArray.getColor(R.styleable.RadarView_crossLineColor, ContextCompat.getColor(getContext(), R.color.colorPrimary))
            crossLinePaint.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RadarView_crossLineWidth, DensityUtils.dp2px(getContext(), 1F)).toFloat()
            regionPaint.color = typedArray.getColor(R.styleable.RadarView_regionColor, ContextCompat.getColor(getContext(), R.color.colorPrimary))
            dotRadius = typedArray.getDimensionPixelSize(R.styleable.RadarView_dotRadius, 0)
            dotSite = typedArray.getInt(R.styleable.RadarView_dotSite, 1)
            firstDotColor = typedArray.getColor(R.styleable.RadarView_firstDotColor, 0)
            dotColor = typedArray.getColor(R.styleable.RadarView_dotColor, ContextCompat.getColor(getContext(), R.color.colorPrimary))
            titlePaint.color = typedArray.getColor(R.styleable.RadarView_titleColor, ContextCompat.getColor(getContext(), R.color.text_primary))
            titlePaint.textSize = typedArray.getDimensionPixelSize(R.styleable.RadarView_titleSize, DensityUtils.dp2px(getContext(), 14F)).toFloat()
            titlePadding = typedArray.getDimensionPixelSize(R.styleable.RadarView_titlePadding, DensityUtils.dp2px(getContext(), 12F))
            bgColor = typedArray.getColor(R.styleable.RadarView_bgColor, ContextCompat.getColor(getContext(), R.color.transparent))
            bgEdgeColor = typedArray.getColor(R.styleable.RadarView_bgEdgeColor, 0)
            val regionEdgeColor = typedArray.getColor(R.styleable.RadarView_regionEdgeColor, 0)
            // A color of 0 (fully transparent) leaves regionEdgePaint null, and onDraw then skips
            // the region outline.
            if (regionEdgeColor != 0x0) {
                regionEdgePaint = Paint()
                regionEdgePaint!!.color = regionEdgeColor
                regionEdgePaint!!.style = Paint.Style.STROKE
                regionEdgePaint!!.isAntiAlias = true
                regionEdgePaint!!.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RadarView_regionEdgeWidth, DensityUtils.dp2px(getContext(), 1.5F)).toFloat()
            }
            typedArray.recycle()
        }
    }

    private var regionPercents =  arrayOf(0.91F, 0.6F, 0.2F) //区域百分比

    /**
     * 设置标题和区域百分比，边数为偶数时起始角度为0.5
     */
    fun setData(titles: Array<String>, regionPercents: Array<Float>,listener: OnClickDotListener? = null,startAngle: Int = 0) {
        this.titles = titles
        this.regionPercents = regionPercents
        // The vertex count follows the number of titles, so regionPercents must be at least as
        // long as titles.
        sideCount = titles.size
        layerCount = sideCount - 1
        angleStep = (Math.PI * 2 / sideCount).toFloat()
        // Example: 6 titles give 60° steps; startAngle 0.5 puts vertices at 30°, 90°, …, 330°,
        // making the top and bottom edges horizontal. The startAngle argument is ignored for even
        // counts.
        if (sideCount % 2 == 0) {
            this.startAngle = 0.5f //偶数边
        } else {
            this.startAngle = startAngle.toFloat()
        }
        // With a listener, onDraw records the dot positions that taps are matched against.
        onClickDotListener = listener
        // Passing null clears the listener but leaves any earlier dotPoints list in place.
        if (listener != null) {
            dotPoints = ArrayList(sideCount)
        }
        Logger.log("mRegionPercents:" + Arrays.toString(regionPercents))
        invalidate()
    }

    /**
     * 获取画出来的字多宽
     */
    private fun maxTextWidth(strings: List<String>): Int {
        // Keeps the largest x value reported by DensityUtils.getTextSize; an empty list yields 0.
        var maxWidth = 0
        for (str in strings) {
            val size = DensityUtils.getTextSize(str,titlePaint)
            if (size.x > maxWidth) {
                maxWidth = size.x
            }
        }
        return maxWidth
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (sideCount <= 0) {
            return
        }
        // 绘制背景面积
        val color = regionPaint.color
        // regionPaint is shared by background, region and dots, so its color is swapped here and
        // restored after the fill.
        regionPaint.color = bgColor

        var path = Path()
        for (i in 0 until sideCount) {
            // x uses sin and y subtracts cos, so angle 0 points up and angles grow clockwise on
            // the downward y axis; the half stroke width extends the background to the outer edge
            // of the outermost ring's stroke.
            val x = centerX + (radius + polygonPaint.strokeWidth / 2) * sin(angleStep * (i + startAngle)).toFloat() //计算坐标
            val y = centerY - (radius + polygonPaint.strokeWidth / 2) * cos(angleStep * (i + startAngle)).toFloat()
            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        path.close()
        if (bgEdgeColor != 0) {
            // Blends from bgColor at the center to bgEdgeColor at radius, clamping beyond it.
            regionPaint.shader = RadialGradient(centerX, centerY, radius, bgColor, bgEdgeColor, Shader.TileMode.CLAMP)
        }
        canvas.drawPath(path, regionPaint)
        regionPaint.color = color
        // Clearing the shader is required, otherwise the region fill and dots below would be
        // painted with the gradient.
        regionPaint.shader = null //去除渐变效果

        //绘制多边形
        path = Path()
        // Example: radius 200 and layerCount 4 give a step of 50, so rings at 200, 150, 100 and 50
        // px.
        val layerStep = radius / layerCount
        // The path is not reset between rings, so each drawPath call strokes every ring added so
        // far as well.
        var layerIndex = layerCount
        while (layerIndex >= 1) {
            val layerRadius = layerStep * layerIndex
            for (i in 0 until sideCount) {
                val x = centerX + layerRadius * sin(angleStep * (i + startAngle)).toFloat() //计算坐标
                val y = centerY - layerRadius * cos(angleStep * (i + startAngle)).toFloat()
                if (i == 0) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
            }
            path.close()
            canvas.drawPath(path, polygonPaint)
            layerIndex--
        }


        //绘制中心至顶点线
        for (i in 0 until sideCount) {
            // Spokes end exactly at radius, on the outermost ring's vertices.
            val endX = centerX + radius * sin(angleStep * (i + startAngle))
            val endY = centerY - radius * cos(angleStep * (i + startAngle))
            canvas.drawLine(centerX, centerY, endX, endY, crossLinePaint)
        }

        path = Path() //绘制区域
        for (i in 0 until sideCount) {
            // Example: radius 200 and percent 0.6 put this vertex 120 px from the center along
            // spoke i.
            val x = centerX + regionPercents[i] * radius * sin(angleStep * (i + startAngle))
            val y = centerY - regionPercents[i] * radius * cos(angleStep * (i + startAngle))
            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        path.close()
        canvas.drawPath(path, regionPaint)
        if (regionEdgePaint != null) {
            canvas.drawPath(path, regionEdgePaint!!)
        }
        // Saved because the dot loop overwrites color and style; dotPoints is cleared next so its
        // indices match this draw's vertex indices.
        val regionColor = regionPaint.color
        // 每次绘制重新记录点的位置
        dotPoints?.clear()
        //绘制点
        for (i in 0 until sideCount) {
            var cX: Float
            var cY: Float
            // Dot centers use the same angle formula as the rings and region.
            if (dotSite == 2) {
                cX = centerX + radius * sin(angleStep * (i + startAngle))
                cY = centerY - radius * cos(angleStep * (i + startAngle))
            } else {
                cX = centerX + regionPercents[i] * radius * sin(angleStep * (i + startAngle))
                cY = centerY - regionPercents[i] * radius * cos(angleStep * (i + startAngle))
            }

            if (onClickDotListener != null) {
                // Positions are truncated to whole pixels; onTouchEvent compares taps against
                // these.
                dotPoints?.add(Point(cX.toInt(), cY.toInt()))
                // The selected dot gets a ring of 1.5 × dotRadius stroked with regionPaint's unset
                // stroke width (a hairline), and the filled dot after it also uses firstDotColor
                // because the color is left unchanged.
                if (selectedIndex == i) { //点击效果选择点颜色
                    regionPaint.color = firstDotColor
                    regionPaint.style = Paint.Style.STROKE
                    canvas.drawCircle(cX, cY, dotRadius * 1.5f, regionPaint)
                } else {
                    regionPaint.color = dotColor
                }
            } else {
                // Without a listener, the first vertex is highlighted only when firstDotColor is
                // non-zero.
                if (firstDotColor != 0 && i == 0) {
                    regionPaint.color = firstDotColor
                } else {
                    regionPaint.color = dotColor
                }
            }
            // Reset on every pass because the selected branch switched the style to STROKE.
            regionPaint.style = Paint.Style.FILL
            canvas.drawCircle(cX, cY, dotRadius.toFloat(), regionPaint)
        }
        regionPaint.color = regionColor
        //绘制一级标签
        for (i in 0 until sideCount) {
            var x = centerX + radius * sin(angleStep * (i + startAngle)) //计算坐标
            val y = centerY - radius * cos(angleStep * (i + startAngle))
            val title = titles[i]
            val size = DensityUtils.getTextSize(titles[i], titlePaint)
            // Titles are placed only for 3 or 6 sides; any other count draws no titles.
            if (sideCount == 3) {
                if (i == 0) {
                    // Inside each multi-line branch, titles and i shadow the field and the vertex
                    // index, meaning the split lines and the line number.
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            // Lines stack upward so the last sits titlePadding above the vertex.
                            // Example: 3 lines with a line step of 40 give baselines at y -
                            // padding - 80, - 40 and - 0.
                            canvas.drawText(titles[i], x, y - titlePadding - size.y * (titles.size - 1 - i), titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x, y - titlePadding, titlePaint)
                    }
                } else if (i == 1) {
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            // Lines stack downward from one line step below the padding, so the
                            // first line's baseline sits one step below y + titlePadding.
                            canvas.drawText(titles[i], x, y + titlePadding + size.y + i * size.y, titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x, y + titlePadding + size.y, titlePaint)
                    }
                } else if (i == 2) {
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            canvas.drawText(titles[i], x, y + titlePadding + size.y + i * size.y, titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x, y + titlePadding + size.y, titlePaint)
                    }
                }
            } else if (sideCount == 6) {
                if (i == 0) {
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            canvas.drawText(titles[i], x, y - titlePadding - size.y * (titles.size - 1 - i), titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x, y - titlePadding, titlePaint)
                    }
                } else if (i == 1) {
                    // This vertex lies on the right spoke, so the title goes to its right instead
                    // of above or below.
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        val width: Int = maxTextWidth(titles)
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            // With centered text, shifting by titlePadding plus half the widest
                            // line leaves a gap of titlePadding between the vertex and the nearest
                            // edge of the text.
                            canvas.drawText(
                                titles[i],
                                x + titlePadding + width / 2,
                                y - (titles.size / 2f - i - 1) * size.y,
                                titlePaint
                            )
                            i++
                        }
                    } else {
                        // Half the step is added to the baseline to drop the single line toward
                        // the vertex's height.
                        canvas.drawText(title, x + titlePadding + size.x / 2, y + size.y / 2, titlePaint)
                    }
                } else if (i == 2) {
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            canvas.drawText(titles[i], x, y + titlePadding + size.y + i * size.y, titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x, y + titlePadding + size.y, titlePaint)
                    }
                } else if (i == 3) {
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            canvas.drawText(titles[i], x, y + titlePadding + size.y + i * size.y, titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x, y + titlePadding + size.y, titlePaint)
                    }
                } else if (i == 4) {
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        val width: Int = maxTextWidth(titles)
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            // Mirror of the right-side case: text is shifted left by titlePadding
                            // plus half the widest line.
                            canvas.drawText(titles[i], x - titlePadding - width / 2, y - (titles.size / 2f - i - 1) * size.y, titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x - titlePadding - size.x / 2, y + size.y / 2, titlePaint)
                    }
                } else if (i == 5) {
                    if (title.contains("\n")) {
                        val titles = title.split("\n")
                        var i = 0
                        val length = titles.size
                        while (i < length) {
                            // The last vertex sits in the upper half like the first, so its title
                            // is stacked above it the same way.
                            canvas.drawText(titles[i], x, y - titlePadding - size.y * (titles.size - 1 - i), titlePaint)
                            i++
                        }
                    } else {
                        canvas.drawText(title, x, y - titlePadding, titlePaint)
                    }
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: w 1080 and h 800 give radius 320 and center (540, 400); the remaining 20% of
        // the half side is room for titles.
        radius = min(h, w) / 2f * 0.8f
        centerX = w / 2f
        centerY = h / 2f
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the initial press is hit-tested; other actions go straight to the default handling.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            if (onClickDotListener != null) {
                if (dotPoints != null) {
                    dotPoints!!.forEachIndexed { index, element ->
                        val x = event.x.toInt()
                        val y = event.y.toInt()
                        // Inclusive square ranges. Example: a dot at (300, 200) with touchRadius
                        // 36 accepts x 264..336 and y 164..236.
                        val rangeX = element.x - touchRadius..element.x + touchRadius
                        val rangeY = element.y - touchRadius..element.y + touchRadius
                        Logger.log("x=$x, y=$y, rangeX=$rangeX, rangeY=$rangeY")
                        // The first dot in vertex order whose box contains the press wins;
                        // returning true consumes the event so later events of the gesture come
                        // here too.
                        if (rangeX.contains(x) && rangeY.contains(y)) {
                            selectedIndex = index
                            onClickDotListener!!.onClickDot(selectedIndex)
                            invalidate()
                            return true
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Receives the vertex index of the tapped dot, which is the same index used for titles and
     * regionPercents.
     */
    interface OnClickDotListener {
        fun onClickDot(position: Int)
    }


}
