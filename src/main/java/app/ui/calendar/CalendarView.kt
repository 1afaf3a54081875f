/*
 * Hosts the month pager in a white, elevated vertical layout and opens it at position 11, the
 * current month. MonthPageListener records page changes in currentPosition, notifies monthListener
 * and updates the title. setSelectDate sets the title and highlights the date on the adapter bound
 * to currentPosition.
 */
package app.ui.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import app.util.DensityUtils
import com.dordetro.health.R
import kotlinx.android.synthetic.main.view_main_calendar.view.*

class CalendarView(context: Context) : LinearLayout(context, null, -1) {

    var monthListener: MonthChangeListener? = null
        private set

    // MonthPageListener keeps this in step with the pager; setSelectDate relies on it to reach the
    // visible page's adapter.
    var currentPosition = PAGER_INIT_POSITION
        private set

    internal val adapter: CalendarPagerAdapter

    init {
        inflate(context, R.layout.view_main_calendar, this)
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        elevation = DensityUtils.dp2px(2f)
        adapter = CalendarPagerAdapter(context)
        vp_calendar.adapter = adapter
        // Passing false skips the scroll animation. The page listener is added after this call, so
        // it does not fire for the initial page and the title is not set here.
        vp_calendar.setCurrentItem(currentPosition, false)
        vp_calendar.addOnPageChangeListener(MonthPageListener(this))
    }

    @SuppressLint("SetTextI18n")
    internal fun showTitle(currentDate: String?) {
        if (!TextUtils.isEmpty(currentDate)) {
            // Expects at least two dash-separated parts, such as year-MM or year-MM-dd; only year
            // and month are shown, with a trailing space.
            val date = currentDate!!.split("-").toTypedArray()
            tv_title.text = "${date[0]}-${date[1]} "
        }
    }

    fun setCalendarDayCallback(calendarDayCallback: DayClickListener) {
        adapter.dayClickListener = calendarDayCallback
    }

    fun setCalendarMonthCallback(calendarMonthCallback: MonthChangeListener) {
        this.monthListener = calendarMonthCallback
    }

    fun setSelectDate(selectDate: String) {
        showTitle(selectDate)
        // Only the visible page's adapter is updated; a date from another month matches no cell
        // there and clears that page's selection.
        adapter.getDayAdapter(currentPosition).selectDate(selectDate)
    }

    internal fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
    }

    companion object {
        private const val PAGER_INIT_POSITION = 11
    }

}
