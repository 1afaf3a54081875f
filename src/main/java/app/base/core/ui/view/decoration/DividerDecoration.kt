/*
 * Reserves space for a divider drawable after list items and paints it there. getItemOffsets adds
 * the drawable's intrinsic width (horizontal) or height (vertical) to the right or bottom of each
 * item that gets one, and onDraw paints into that gap. Both use hasDivider, so the reserved space
 * and the drawing follow the same rule. With no drawable, nothing is reserved or drawn.
 */
package app.base.core.ui.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider after each item of a list laid out in [orientation] (RecyclerView.HORIZONTAL or
 * VERTICAL); the last item gets one only when [showLastDivider] is set. The default divider is the
 * theme's listDivider.
 */
class DividerDecoration(
    context: Context?,
    private val orientation: Int,
    private val showLastDivider: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * This is null when context is null or the theme has no listDivider. The typed array is
     * recycled once the drawable has been read.
     */
    private var divider: Drawable? = context?.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))?.let {
        val drawable = it.getDrawable(0)
        it.recycle()
        drawable
    }

    fun setDivider(drawable: Drawable) {
        divider = drawable
    }

    private fun hasDivider(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // For example, with itemCount 5, positions 0 to 3 always get a divider and position 4 only
        // with showLastDivider. A view with NO_POSITION gets none.
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < state.itemCount - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null || !hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, d.intrinsicWidth, 0)
        } else {
            outRect.set(0, 0, 0, d.intrinsicHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent, state)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == RecyclerView.HORIZONTAL) {
                // The divider starts just past the child's right margin, inside the space reserved
                // by getItemOffsets.
                val left = child.right + params.rightMargin
                d.setBounds(left, child.top, left + d.intrinsicWidth, child.bottom)
            } else {
                val top = child.bottom + params.bottomMargin
                d.setBounds(child.left, top, child.right, top + d.intrinsicHeight)
            }
            d.draw(c)
        }
    }
}
