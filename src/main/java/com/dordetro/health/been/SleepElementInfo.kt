/*
 * Describes a selectable element with icon resources for its selected and unselected states.
 */
package com.dordetro.health.been

data class SleepElementInfo(
    val id: String,
    val name: Int,
    var select: Boolean = false,
    val selectedIcon: Int,
    val unselectedIcon: Int
)
