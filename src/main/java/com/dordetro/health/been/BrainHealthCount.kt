/*
 * An expandable list header with a normal flag and a count that defaults to -1. It has no children
 * and starts collapsed.
 */
package com.dordetro.health.been

import app.ui.nav.expandable.ExpandableItem

data class BrainHealthCount(
    var isNormal: Boolean = true,
    var count: Int = -1
) : ExpandableItem<BrainHealthItem> {

    override fun getChildList(): List<BrainHealthItem> = emptyList()

    override fun isInitiallyExpanded(): Boolean = false

}
