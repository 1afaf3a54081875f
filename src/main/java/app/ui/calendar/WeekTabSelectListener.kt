/*
 * Converts a tapped weekday tab into a date by stepping back whole days from the current time.
 */
package app.ui.calendar

import android.view.View
import app.base.util.DateUtils
import com.app.base.ui.view.TabMenuLayout

class WeekTabSelectListener(private val weekBar: WeekBar) : TabMenuLayout.OnMenuSelectedListener {
    override fun onMenuSelected(view: View, position: Int) {
        // With selectedIndex 3 and position 1, two days are subtracted; position equal to
        // selectedIndex keeps today.
        val time = System.currentTimeMillis() - (weekBar.selectedIndex - position) * 24 * 60 * 60 * 1000
        val date = DateUtils.formatDate(time);
        // The flag is true only when the tapped tab is today's tab.
        weekBar.dateClickListener?.onDateClick(weekBar.selectedIndex == position, date)
    }
}
