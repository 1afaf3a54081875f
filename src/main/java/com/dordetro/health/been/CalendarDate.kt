/*
 * One calendar cell, holding a day number and a date string; it is neither clickable nor selected
 * by default.
 */
package com.dordetro.health.been

data class CalendarDate(
    // 日期
    val day: Int,
    val date: String,
    // 是否可点击
    var clickable: Boolean = false,
    // 是否被选中
    var selected: Boolean = false
)
