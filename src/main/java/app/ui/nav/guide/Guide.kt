/*
 * show finds the target's rectangle in the decor view and builds a GuideOverlay that dims
 * everything except that rectangle. It adds one TextView per tip, placed by tipParams, and
 * attaches the overlay to the decor view. The overlay field is shared by show and dismiss: it
 * stops a second show while one is displayed, and it makes dismiss remove the overlay and call the
 * listener only once.
 */
package app.ui.nav.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A dimmed overlay over the whole window with a clear rounded hole around the target and the tips
 * beside it. A tap anywhere dismisses it and calls the dismiss listener.
 */
class Guide internal constructor(
    private val target: View,
    private val radius: Int,
    private val tips: List<GuideTip>,
    private val dismissListener: (() -> Unit)?
) {
    /**
     * Non-null only while the overlay is attached.
     */
    private var overlay: View? = null

    fun show(activity: Activity) {
        if (overlay != null) return
        val decor = activity.window.decorView as ViewGroup
        val decorLocation = IntArray(2)
        val targetLocation = IntArray(2)
        decor.getLocationInWindow(decorLocation)
        target.getLocationInWindow(targetLocation)
        // Subtracting the decor's own window location gives coordinates inside the decor, which
        // the full-size overlay uses from its origin. For example, a target at (100, 500) with the
        // decor at (0, 0) gives a hole whose top-left corner is at (100, 500).
        val left = (targetLocation[0] - decorLocation[0]).toFloat()
        val top = (targetLocation[1] - decorLocation[1]).toFloat()
        // The target must already be laid out; before layout its width and height are 0 and the
        // hole is empty.
        val hole = RectF(left, top, left + target.width, top + target.height)

        val layer = GuideOverlay(activity, hole, radius.toFloat())
        for (tip in tips) {
            layer.addView(tipView(activity, tip), tipParams(tip, hole, decor.height))
        }
        // The overlay is clickable, so taps anywhere on it, the hole included, go to dismiss and
        // not to the views beneath.
        layer.setOnClickListener { dismiss() }
        decor.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = layer
    }

    fun dismiss() {
        val layer = overlay ?: return
        // The field is cleared first, so a second dismiss or a listener that calls dismiss returns
        // early.
        overlay = null
        (layer.parent as? ViewGroup)?.removeView(layer)
        dismissListener?.invoke()
    }

    private fun tipView(context: Context, tip: GuideTip): TextView {
        // The float padding is truncated to whole pixels.
        val padding = tip.padding.toInt()
        return TextView(context).apply {
            text = tip.text
            setTextColor(tip.textColor)
            if (tip.textSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, tip.textSize.toFloat())
            }
            setPadding(padding, padding, padding, padding)
        }
    }

    /** Below the target, or above it when the target sits in the bottom quarter of the window. */
    private fun tipParams(tip: GuideTip, hole: RectF, windowHeight: Int): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = (hole.left + tip.leftMargin).toInt()
        // windowHeight*3/4 uses integer division. With a 2000px window the limit is 1500; a hole
        // bottom of 1450 plus a topMargin of 100 is 1550, so the tip is anchored to the bottom. It
        // then ends topMargin pixels above the hole's top edge.
        if (hole.bottom + tip.topMargin > windowHeight * 3 / 4) {
            params.gravity = Gravity.START or Gravity.BOTTOM
            params.bottomMargin = (windowHeight - hole.top + tip.topMargin).toInt()
        } else {
            params.gravity = Gravity.START or Gravity.TOP
            params.topMargin = (hole.bottom + tip.topMargin).toInt()
        }
        return params
    }

    @SuppressLint("ViewConstructor")
    private class GuideOverlay(
        context: Context,
        private val hole: RectF,
        private val radius: Float
    ) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#B3000000") }
        private val path = Path()

        init {
            // FrameLayout skips onDraw by default; without this call the dim layer would never be
            // drawn.
            setWillNotDraw(false)
            isClickable = true
        }

        /**
         * The outer rectangle follows the view size, so the path is rebuilt whenever the size
         * changes; the hole stays fixed.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Even-odd fill leaves the hole inside the full-size rectangle undimmed.
            path.reset()
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
            path.addRoundRect(hole, radius, radius, Path.Direction.CW)
        }

        override fun onDraw(canvas: Canvas) {
            // onDraw runs before the children are drawn, so the tips appear above the dim layer.
            canvas.drawPath(path, paint)
        }
    }
}
