/*
 * Keeps CalendarView in step with the pager: on each page selection it stores the position, looks
 * up that month's year-MM key, notifies the month listener, then sets the title from the same key.
 */
package app.ui.calendar

import androidx.viewpager.widget.ViewPager
import app.base.util.Logger

class MonthPageListener(private val calendarView: CalendarView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        calendarView.setCurrentPosition(position)
        val monthYear = calendarView.adapter.months[position].monthYear
        Logger.log("mCurPagerPosition=" + calendarView.currentPosition
                + ", monthYear=" + monthYear)
        calendarView.monthListener?.onMonthChanged(monthYear)
        calendarView.showTitle(monthYear)
    }
}
