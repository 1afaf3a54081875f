/*
 * Clips a LinearLayout's children, and optionally its own background, to a rounded rectangle. From
 * API P on, the canvas is clipped to the path before drawing. On older versions, drawing goes into
 * a layer, and the area outside the path is erased with a DST_OUT paint. bounds follows the view
 * size from onSizeChanged, and the path is rebuilt from bounds and radius on each draw. In circle
 * mode the radius is half the height, so a view 100 px tall gets 50 px rounded ends.
 */
package com.app.base.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import com.app.base.R

class RoundLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var radius: Float = 0f
    private var circleMode: Boolean = false
    /**
     * When false, draw() renders the background unclipped, while dispatchDraw still clips the
     * children.
     */
    private val clipBackground: Boolean

    private val clipPath = Path()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout).let {
            clipBackground= it.getBoolean(R.styleable.RoundLinearLayout_rlClipBackground,true)
            // In circle mode rlRadius is not read; the radius comes from the height in
            // onSizeChanged.
            circleMode= it.getBoolean(R.styleable.RoundLinearLayout_rlCircleRadius, false)
            if(!circleMode){
                radius = it.getDimension(R.styleable.RoundLinearLayout_rlRadius, 0f)
            }
            it.recycle()
        }

        // Before P the path is filled outside the rounded rectangle, and DST_OUT clears the drawn
        // pixels there, masking the corners.
        maskPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) clipPath.fillType = Path.FillType.INVERSE_WINDING
    }

    /**
     * Rebuilt on every call from the current bounds and radius, so size or radius changes need no
     * separate path update.
     */
    private fun buildClipPath() = clipPath.apply {
        reset()
        addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }

    public override fun dispatchDraw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.save()
            canvas.clipPath(buildClipPath())
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            // The layer is needed so DST_OUT masks only this view's pixels, not what lies beneath.
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
            super.dispatchDraw(canvas)
            canvas.drawPath(buildClipPath(), maskPaint)
            canvas.restore()
        }
    }

    @SuppressLint("MissingSuperCall")
    public override fun draw(canvas: Canvas) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            if(clipBackground){
                canvas.save()
                canvas.clipPath(buildClipPath())
                super.draw(canvas)
                canvas.restore()
            }else{
                super.draw(canvas)
            }
        }else{
            if(clipBackground){
                canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
                super.draw(canvas)
                canvas.drawPath(buildClipPath(), maskPaint)
                canvas.restore()
            }else{
                super.draw(canvas)
            }
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path and the pre-P layer both use these bounds, so they stay empty until the first
        // size change.
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        if(circleMode){
            radius= h.toFloat()/2f
        }
    }

    fun setCircleRadius(circleRadius: Boolean){
        circleMode =circleRadius
        if(circleRadius){
            // This uses the last measured height. Before the first layout bounds is empty, so the
            // radius is 0 until onSizeChanged sets half the height.
            radius =bounds.bottom/2f
        }
        postInvalidate()
    }

    fun setRadius(radius: Float){
        // An explicit radius turns circle mode off, so a later resize in onSizeChanged does not
        // overwrite it.
        circleMode =false
        this.radius = radius
        postInvalidate()
    }
}
