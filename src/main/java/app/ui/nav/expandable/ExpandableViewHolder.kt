package app.ui.nav.expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a group row; tapping it expands or collapses the group's children.
 */
open class ExpandableViewHolder<P : ExpandableItem<C>, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Kept in step by updateArrow on bind and by the adapter on each toggle; an updateArrow
     * override skipping super leaves it stale.
     */
    var expanded: Boolean = false

    /**
     * Animates the row's arrow when the user expands or collapses it.
     */
    open fun animateArrow(expand: Boolean) {
    }

    /**
     * Sets the arrow without animation when the row is bound.
     */
    open fun updateArrow(expand: Boolean) {
        expanded = expand
    }
}
