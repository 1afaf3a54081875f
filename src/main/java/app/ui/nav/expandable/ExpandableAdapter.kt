/*
 * Flattens the groups into rows of (group, child) pairs, where child is -1 for the group's own
 * row. buildRows rebuilds these rows whenever the groups or the expanded set change. An adapter
 * position maps to a row after subtracting headerCount. Binding a group row makes a tap call
 * toggle, which flips the group in expandedGroups, rebuilds the rows and notifies only the child
 * range that was inserted or removed.
 */
package app.ui.nav.expandable

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of groups, each followed by its children while expanded, under an optional [header]
 * view. Subclasses create and bind the group (PVH) and child (CVH) rows.
 */
abstract class ExpandableAdapter<P : ExpandableItem<C>, C, PVH : ExpandableViewHolder<P, C>, CVH : ExpandableHeaderViewHolder<C>> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shown above the first group when set.
     */
    var header: View? = null
        set(value) {
            field = value
            // A full refresh is needed because adding or removing the header shifts every row by
            // one position.
            notifyDataSetChanged()
        }

    private var parents: List<P> = emptyList()
    /**
     * Holds group indexes, not items, so it is cleared in setItems before indexes from an old list
     * could match new groups.
     */
    private val expandedGroups = HashSet<Int>()
    private val rows = ArrayList<Row>()

    private inner class Row(val group: Int, val child: Int)

    /**
     * Replaces the groups; each starts expanded or not as its item says.
     */
    @JvmName("setParentList")
    fun setItems(items: List<P>) {
        parents = items
        expandedGroups.clear()
        // Expanded groups have to be known before buildRows, which reads this set.
        items.forEachIndexed { index, item -> if (item.isInitiallyExpanded()) expandedGroups.add(index) }
        buildRows()
        notifyDataSetChanged()
    }

    abstract fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): PVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH

    abstract fun onBindParentViewHolder(holder: PVH, groupPosition: Int, parent: P)

    abstract fun onBindChildViewHolder(holder: CVH, groupPosition: Int, childPosition: Int, child: C)

    private fun buildRows() {
        rows.clear()
        // For example, group 0 expanded with 2 children and group 1 collapsed give the rows
        // (0,-1), (0,0), (0,1), (1,-1).
        parents.forEachIndexed { group, item ->
            rows.add(Row(group, -1))
            if (group in expandedGroups) {
                item.getChildList().indices.forEach { rows.add(Row(group, it)) }
            }
        }
    }

    private fun headerCount(): Int = if (header != null) 1 else 0

    override fun getItemCount(): Int = rows.size + headerCount()

    override fun getItemViewType(position: Int): Int {
        if (position < headerCount()) return TYPE_HEADER
        return if (rows[position - headerCount()].child < 0) TYPE_PARENT else TYPE_CHILD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // The header view itself becomes the item view of a plain holder.
        TYPE_HEADER -> object : RecyclerView.ViewHolder(header!!) {}
        TYPE_PARENT -> onCreateParentViewHolder(parent, viewType)
        else -> onCreateChildViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header row has nothing to bind.
        if (position < headerCount()) return
        val row = rows[position - headerCount()]
        val item = parents[row.group]
        if (row.child < 0) {
            val parentHolder = holder as PVH
            parentHolder.updateArrow(row.group in expandedGroups)
            // The listener is set on every bind; toggle reads the holder's position at tap time,
            // so stale positions are not captured.
            parentHolder.itemView.setOnClickListener { toggle(parentHolder) }
            onBindParentViewHolder(parentHolder, row.group, item)
        } else {
            onBindChildViewHolder(holder as CVH, row.group, row.child, item.getChildList()[row.child])
        }
    }

    private fun toggle(holder: PVH) {
        val position = holder.bindingAdapterPosition
        // NO_POSITION while the row is being changed or removed, so that tap is ignored.
        if (position == RecyclerView.NO_POSITION || position < headerCount()) return
        val group = rows[position - headerCount()].group
        // This child count is the number of rows the rebuild adds or removes right after the group
        // row. For example, a group at position 3 with 2 children inserts positions 4 and 5.
        val count = parents[group].getChildList().size
        val expand = group !in expandedGroups
        if (expand) expandedGroups.add(group) else expandedGroups.remove(group)
        buildRows()
        // The holder is updated in place; a full rebind of the group row is not needed.
        holder.expanded = expand
        holder.animateArrow(expand)
        if (expand) notifyItemRangeInserted(position + 1, count) else notifyItemRangeRemoved(position + 1, count)
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_PARENT = 1
        const val TYPE_CHILD = 2
    }
}
