/*
 * CalendarPagerAdapter calls this with the CalendarDate tapped on any month page.
 */
package app.ui.calendar

import com.dordetro.health.been.CalendarDate

interface DayClickListener {

    fun onDayClick(date: CalendarDate)
}
