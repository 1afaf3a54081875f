/*
 * MonthPageListener calls this with the selected month's year-MM key after each page change.
 */
package app.ui.calendar

interface MonthChangeListener{

    /**
     * 日期变化
     */
    fun onMonthChanged(monthYear: String)
}
