/*
 * Adapts BrainHealth report data to an expandable list. Parent rows are created as
 * ArrowViewHolder. Each parent row is either a BrainHealthCount summary, which shows a normal or
 * abnormal count and no arrow, or a BrainHealthItem, which shows its name, icon, status and an
 * expand arrow. Child rows are created as HeaderViewHolder and show the item's second-title
 * recommendation and an optional special note. ArrowViewHolder animates the arrow on expand and
 * collapse and stores the expanded state in updateArrow.
 */
package app.health.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.dordetro.health.R
import com.dordetro.health.been.BrainHealthCount
import com.dordetro.health.been.BrainHealthItem
import app.ui.nav.expandable.ExpandableAdapter
import app.ui.nav.expandable.ExpandableHeaderViewHolder
import app.ui.nav.expandable.ExpandableItem
import app.ui.nav.expandable.ExpandableViewHolder
import app.util.DensityUtils

class BrainHealthExpandAdapter(private val context: Context) :
    ExpandableAdapter<ExpandableItem<BrainHealthItem>, BrainHealthItem, ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem>,
            BrainHealthExpandAdapter.HeaderViewHolder>() {

    var items: List<ExpandableItem<BrainHealthItem>>? = null

    override fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem> =
        ArrowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brain_health_report, parent, false))

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder =
        HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brain_health_report_detail, parent, false))

    /**
     * A count row shows how many items follow it; an item row shows its name, icon and status,
     * or its value when it has no status.
     */
    override fun onBindParentViewHolder(
        holder: ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem>,
        groupPosition: Int,
        parent: ExpandableItem<BrainHealthItem>
    ) {
        val icon = holder.itemView.findViewById<ImageView>(R.id.iv_icon)
        val status = holder.itemView.findViewById<TextView>(R.id.tv_status)
        // A count row formats its string resource with the count. The resource is picked by
        // isNormal, so normal and abnormal totals read differently.
        if (parent is BrainHealthCount) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = context.getString(
                if (parent.isNormal) R.string.brain_health_normal_count else R.string.brain_health_abnormal_count,
                parent.count
            )
            // The status, icon and arrow are cleared here because a recycled holder may last have
            // shown an item row.
            status.text = null
            icon.visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
        } else if (parent is BrainHealthItem) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = parent.name
            // When status is null the row shows value as text. For example, a value of 7 with no
            // status displays "7".
            status.text = parent.status ?: parent.value.toString()
            // An iconRes of -1 means no icon. The image is set only for real ids, so the icon view
            // is never given -1 as a resource.
            icon.visibility = if (parent.iconRes == -1) View.GONE else View.VISIBLE
            if (parent.iconRes != -1) icon.setImageResource(parent.iconRes)
            holder.itemView.findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
        }
    }

    /**
     * Only the recommendation and the special note are bound. The special view is hidden when its
     * text is null, so an empty gap never shows.
     */
    override fun onBindChildViewHolder(holder: HeaderViewHolder, groupPosition: Int, childPosition: Int, child: BrainHealthItem) {
        holder.itemView.findViewById<TextView>(R.id.tv_recommend).text = child.secondTitleRecommend
        with(holder.itemView.findViewById<TextView>(R.id.tv_special)) {
            text = child.secondTitleSpecial
            visibility = if (child.secondTitleSpecial == null) View.GONE else View.VISIBLE
        }
    }

    inner class ChildViewHolder(itemView: View) :
        ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem>(itemView)

    inner class HeaderViewHolder(
        itemView: View
    ) : ExpandableHeaderViewHolder<BrainHealthItem>(itemView) {
        /**
         * This is the screen width in pixels minus 36dp converted to pixels. For example, with a
         * 1080 px screen and dp2px giving 108, it is 972.
         */
        private val headerWidth: Float = DensityUtils.screenSize(context).x - DensityUtils.dp2px(
            context, 36f
        )
    }

    inner class ArrowViewHolder(itemView: View) : ExpandableViewHolder<ExpandableItem<BrainHealthItem>, BrainHealthItem>(itemView) {
        /**
         * Both animations end at 0° about the arrow's center and last 200 ms. A view animation is
         * drawn on top of the view's rotation property, and fillAfter keeps the end transform. So
         * the arrow settles at whatever rotation updateArrow has set.
         */
        override fun animateArrow(expand: Boolean) {
            val rotateAnim = if (expand) {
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
            rotateAnim.fillAfter = true
            itemView.findViewById<ImageView>(R.id.iv_arrow).startAnimation(rotateAnim)

        }

        override fun updateArrow(expand: Boolean) {
            // This records the state in the base holder's expanded field, and then sets the arrow
            // at once with no animation: 180° when expanded, 0° when collapsed.
            this.expanded = expand

            if (expand) {
                itemView.findViewById<ImageView>(R.id.iv_arrow).rotation = 180f
            } else {
                itemView.findViewById<ImageView>(R.id.iv_arrow).rotation = 0f
            }
        }
    }
}
