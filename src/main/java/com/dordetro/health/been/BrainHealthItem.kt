package com.dordetro.health.been

import app.ui.nav.expandable.ExpandableItem

/**
 * value and icon use -1 to mean unset; range may be null.
 */
data class BrainHealthItem(
    var name: String? = null,
    var value: Int = -1,
    var range: List<Int>? = null,
    var status: String? = null,
    var desc: String? = null,
    var suggest: String? = null,
    var isNormal: Boolean = true,
    var icon: Int = -1,
) : ExpandableItem<BrainHealthItem> {

    /**
     * The item lists itself as its only child, so expanding it shows the same item again.
     */
    override fun getChildList(): List<BrainHealthItem> {
        return listOf(this)
    }

    override fun isInitiallyExpanded(): Boolean = false

}
