package com.dordetro.health.been

import app.ui.nav.expandable.ExpandableItem

/**
 * value and iconRes (the icon) use -1 to mean unset; sortArrayValue (the normal range) may be null.
 */
data class BrainHealthItem(
    var name: String? = null,
    var value: Int = -1,
    var sortArrayValue: List<Int>? = null,
    var status: String? = null,
    var secondTitleRecommend: String? = null,
    var secondTitleSpecial: String? = null,
    var isNormal: Boolean = true,
    var iconRes: Int = -1,
) : ExpandableItem<BrainHealthItem> {

    /**
     * The item lists itself as its only child, so expanding it shows the same item again.
     */
    override fun getChildList(): List<BrainHealthItem> {
        return listOf(this)
    }

    override fun isInitiallyExpanded(): Boolean = false

}
