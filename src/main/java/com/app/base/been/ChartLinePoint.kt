/*
 * Holds one chart point: its y value, a color that defaults to white, and an optional list of icon
 * ints.
 */
package com.app.base.been

import android.graphics.Color

data class ChartLinePoint(val y: Float, val color: Int = Color.WHITE, var iconList: List<Int>? = null) {
    override fun toString(): String {
        return "ChartLinePoint(y=${y}, color=${color}, iconList=${iconList})"
    }
}
