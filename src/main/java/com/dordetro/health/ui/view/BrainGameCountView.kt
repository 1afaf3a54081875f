/*
 * Draws a weekly chart: seven day labels spread across the top, a dashed vertical guide under each
 * label, and a smooth line that passes through one point per day. A point sits on the top line
 * when its day's value is non-zero and on the bottom line when it is zero. onLayout records the
 * view size. setData stores the values and posts the spacing calculation so that it runs once that
 * size is known. Until setData's posted block has run, the spacing is 0 and every label is drawn
 * at x 0.
 */
package com.dordetro.health.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.dordetro.health.R

import app.base.util.Logger
import app.util.DensityUtils

class BrainGameCountView(context: Context, attrs: AttributeSet?) : View(context, attrs, -1) {
    var viewWidth = 0
    var viewHeight = 0
    /**
     * Horizontal distance in px from one label's start to the next; every x position in onDraw is
     * a multiple of it.
     */
    private var mTextSpace = 0
    private lateinit var textPaint: Paint
    private lateinit var linePaint: Paint
    private val dayLabelStringIds = listOf(R.string.txt_chart_day01, R.string.txt_chart_day02, R.string.txt_chart_day03, R.string.txt_chart_day04, R.string.txt_chart_day05, R.string.txt_chart_day06, R.string.txt_chart_day07)
    private var textW = 0
    /**
     * One value per day, and only whether a value equals zero changes the drawing.
     */
    private var weekData: List<Int>? = null
    private var textH = 0

    private fun init(context: Context) {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.color_H1_90000000)
            textSize = (DensityUtils.dp2px(context, 8f) * 1.0f).toFloat()
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
        DensityUtils.dp2px(context, 12f)
        // the first day label is used to measure the label size
        val rect = DensityUtils.getTextBounds(context.getString(dayLabelStringIds[0]), textPaint)
        // The first label's size stands for all seven; textW / 2 centres the guides and the curve
        // under each label, and multiples of textH set the vertical offsets.
        textW = rect.width()
        textH = rect.height()
    }


    override fun onDraw(canvas: Canvas?) {
        // The same paint draws the dashed guides and then the solid curve, so it is set back to
        // guide settings on every draw, undoing the curve settings left from the last frame.
        linePaint.let {
            it.strokeWidth = (DensityUtils.dp2px(context, 1f)  * 1.0f).toFloat()
            // Dashes are 1 dp long with 3 dp gaps.
            it.pathEffect = DashPathEffect(floatArrayOf(DensityUtils.dp2px(context, 1f).toFloat(), DensityUtils.dp2px(context,3f).toFloat()), 0f)
            it.color = ContextCompat.getColor(context, R.color.color_H1_90000000)
        }


        dayLabelStringIds.forEachIndexed { index, dayLabel ->
            val x = (index * mTextSpace * 1.0f).toFloat()
            // The y passed to drawText is the baseline, so a baseline of textH puts the label just
            // inside the top edge.
            canvas?.drawText(context.getString(dayLabel), x, (1.0f * textH).toFloat(), textPaint)
            // Each guide runs at the label's centre from 2 * textH down to viewHeight - textH; for
            // example, textH 10 and viewHeight 200 give 20 to 190.
            canvas?.drawLine(x + (textW / 2).toFloat(), (2.0f * textH).toFloat(), x + (textW / 2).toFloat(), ((1.0f * textH).toFloat() + viewHeight.toFloat() - (2.0f * textH)), linePaint)
        }

        linePaint.let {
            it.pathEffect = null
            it.color = Color.parseColor("#00bbf9")
            it.strokeWidth = (DensityUtils.dp2px(context, 2f)  * 1.0f).toFloat()
        }
        // The zero line sits 2 dp above the view's lower edge.
        val bottomY = (viewHeight.toFloat() - (DensityUtils.dp2px(context, 2f) * 1.0f)).toFloat()
        val path = Path()
        // a zero day lies on the bottom line, any other value on the top line
        weekData?.forEachIndexed { index, value ->
            if (index != weekData!!.size - 1) {
                val x1 = (index * mTextSpace * 1.0f).toFloat() + textW / 2
                val y1 = if (value == 0) bottomY else 2.0f * textH

                val x2 = textW / 2 + (index + 1) * mTextSpace * 1.0f
                val y2 = if (weekData!![index + 1] == 0) bottomY else 2.0f * textH

                // Both control points share the midpoint x, so the segment leaves and enters with
                // flat tangents and forms an S-step between levels; x1 20 and x2 130 give avgX 75,
                // and equal y values give a flat segment.
                val avgX = (x1 + x2) / 2

                if (index == 0) {
                    // The move is made only for the first segment, and each later cubicTo
                    // continues from the previous end point.
                    path.moveTo(x1, y1)
                }

                path.cubicTo(avgX, y1, avgX, y2, x2, y2)
            }
        }

        canvas?.drawPath(path, linePaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Read later by the block posted from setData and by onDraw.
        viewWidth = width
        viewHeight = height
    }

    fun setData(weekDataList: List<Int>) {
        this.weekData = weekDataList
        post {
            // Spreads the seven labels so the first starts at x 0 and the last ends at viewWidth;
            // e.g. viewWidth 700, textW 40 gives (700 - 40) / 6 = 110 px between label starts. Posted
            // so it runs after layout has set viewWidth.
            mTextSpace = (viewWidth - textW) / (dayLabelStringIds.size - 1)

            Logger.log("viewWidth=$viewWidth, viewHeight=$viewHeight, mTextSpace=$mTextSpace")

            // Redraws with the new spacing and data.
            invalidate()
        }
    }

    init {
        // Kotlin runs initializers in textual order, and init(context) reads dayLabelStringIds[0],
        // so this block has to stay below that property.
        init(context)
    }
}
