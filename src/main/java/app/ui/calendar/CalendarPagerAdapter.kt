/*
 * Builds twelve months of calendar data, ending with the current month, and serves each month as a
 * ViewPager page holding a seven-column grid of days. The init block walks backward from the
 * current month and pads each month with blank cells up to its first weekday. It then reverses the
 * list, so index 0 is the oldest month and the last index is the current month. Each page reuses
 * one of three DayAdapter instances, chosen by position modulo three, and day taps from any page
 * are forwarded to dayClickListener.
 */
package app.ui.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import app.base.util.DateUtils
import app.base.util.Logger
import app.util.padTwo
import com.dordetro.health.R
import com.dordetro.health.been.CalendarDate
import com.dordetro.health.been.CalendarMonth
import com.dordetro.health.ui.view.GridLayoutManager2
import kotlinx.android.synthetic.main.item_calendar.view.*
import java.util.ArrayList
import java.util.Calendar

class CalendarPagerAdapter(val context: Context, var dayClickListener: DayClickListener? = null) : PagerAdapter() {

    /**
     * Position % 3 gives any three neighbouring positions distinct adapters; for example,
     * positions 9, 10 and 11 map to adapters 0, 1 and 2.
     */
    private val pageAdapters = List(PAGER_ADAPTER_COUNT) { DayAdapter(context) }
    val months = ArrayList<CalendarMonth>()
    private val calendar = Calendar.getInstance()

    init {
        var year = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so month is kept in the range 1–12 here and converted back
        // with month - 1 when it is written into the calendar.
        var month = calendar[Calendar.MONTH] + 1
        // generate calendar data for recent year
        for (j in 1..12) {
            // Stepping back past January wraps to December of the previous year; starting from
            // month 3, the fourth pass sees 0, which becomes 12 of year - 1.
            if (month < 1) {
                year--
                month = 12
            }
            val days = DateUtils.daysInMonth(year, month)

            // build a list of dates within this month
            val dateList = ArrayList<CalendarDate>()
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month - 1
            calendar[Calendar.DAY_OF_MONTH] = 1
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so dayOfWeek - 1 blank cells put
            // day 1 under its weekday with Sunday first; a month starting on Wednesday (4) gets
            // three blanks.
            val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
            if (dayOfWeek - 1 != 0) {
                for (i in 1 until dayOfWeek) {
                    // Padding cells use day -1, which DayAdapter renders as empty text.
                    dateList.add(CalendarDate(-1, ""))
                }
            }
            for (day in 1..days) {
                // The year-MM-dd string is what DayAdapter.selectDate compares against.
                val date = "$year-${padTwo(month)}-${padTwo(day)}"
                dateList.add(CalendarDate(day, date))
            }
            months.add(CalendarMonth("$year-${padTwo(month)}", dateList))

            month--
        }
        // Months were added newest first; reversing puts the current month at index 11, the
        // position CalendarView opens on.
        months.reverse()
    }

    /**
     * Uses the same modulo as instantiateItem, so it returns the adapter that was last bound to
     * this position.
     */
    fun getDayAdapter(position: Int): DayAdapter {
        return pageAdapters[position % PAGER_ADAPTER_COUNT]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        Logger.log("destroyItem -> position" + position)
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return months.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        Logger.log("instantiateItem -> position" + position)
        val childView: View = LayoutInflater.from(context).inflate(R.layout.item_calendar, container, false)
        val adapter = pageAdapters[position % PAGER_ADAPTER_COUNT]
        val layoutManager = GridLayoutManager2(context, 7)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        childView.rv_calendar.layoutManager = layoutManager
        childView.rv_calendar.adapter = adapter
        // A reused adapter is rebound to this page's dates; a position three away then shows the
        // newer page's month.
        adapter.dates = months[position].dateList
        adapter.notifyDataSetChanged()
        // The listener reads dayClickListener at tap time, so a listener assigned later through
        // CalendarView still receives taps.
        adapter.setOnSelectDayListener(object : DayAdapter.DaySelectListener {
            override fun onDaySelected(calendarDay: CalendarDate) {
                dayClickListener?.onDayClick(calendarDay)
            }
        })
        container.addView(childView)
        return childView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    companion object {
        private const val PAGER_ADAPTER_COUNT = 3
    }
}
