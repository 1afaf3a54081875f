package app.ui.nav.expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a child row shown under an expanded group.
 */
open class ExpandableHeaderViewHolder<C>(itemView: View) : RecyclerView.ViewHolder(itemView)
