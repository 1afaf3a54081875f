package app.health.ui.adapter

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.dordetro.health.R
import com.dordetro.health.been.BrainHealthItem
import app.ui.nav.expandable.ExpandableAdapter
import app.ui.nav.expandable.ExpandableHeaderViewHolder
import app.ui.nav.expandable.ExpandableItem
import app.ui.nav.expandable.ExpandableViewHolder
import app.util.DensityUtils

/**
 * Items are stored here; headers and children are bound by the ExpandableAdapter base.
 */
class BrainHealthExpandAdapter(private val context: Context) :
    ExpandableAdapter<ExpandableItem<BrainHealthItem>, BrainHealthItem, ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem>,
            BrainHealthExpandAdapter.HeaderViewHolder>() {

    var items: List<ExpandableItem<BrainHealthItem>>? = null

    inner class ChildViewHolder(itemView: View) :
        ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem>(itemView)

    inner class HeaderViewHolder(
        itemView: View
    ) : ExpandableHeaderViewHolder<BrainHealthItem>(itemView) {
        private val headerWidth: Float = DensityUtils.screenSize(context).x - DensityUtils.dp2px(
            context, 36f
        )
    }

    inner class ArrowViewHolder(itemView: View) : ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem>(itemView) {
        /**
         * Both animations end at 0 degrees, relative to the rotation already set by updateArrow.
         */
        override fun animateArrow(expand: Boolean) {
            val rotateAnim = if (expand) {
                // Expanding starts at 180 and turns back to the view's own rotation, pivoting on
                // the icon centre.
                RotateAnimation(
                    180f,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
            } else {
                RotateAnimation(
                    -180f,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
            }

            rotateAnim.duration = 200L
            // fillAfter keeps the end frame after the 200 ms run instead of snapping back.
            rotateAnim.fillAfter = true
            itemView.findViewById<ImageView>(R.id.iv_arrow).startAnimation(rotateAnim)

        }

        override fun updateArrow(expand: Boolean) {
            // Records the state so the base can pick the right animation next time.
            this.expanded = expand

            // Sets rotation with no animation, for binding a row whose state is already known.
            if (expand) {
                itemView.findViewById<ImageView>(R.id.iv_arrow).rotation = 180f
            } else {
                itemView.findViewById<ImageView>(R.id.iv_arrow).rotation = 0f
            }
        }
    }
}
