/*
 * Slides a CalendarView down from above the host Activity's content and reports picked days and
 * month changes to a CalendarCallback. Construction wraps the calendar in a FrameLayout, parks it
 * one screen height up and adds it to android.R.id.content straight away, so show and hide only
 * animate translationY between that offset and 0. A day click stores selectedDate, tells the
 * callback and hides the popup. setClickableDates and setSelectedDate queue their view updates
 * with post on the calendar.
 */
package app.sleep.element.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ble.config.AppConfig
import app.ui.calendar.DayClickListener
import app.ui.calendar.CalendarView
import app.ui.calendar.MonthChangeListener
import com.dordetro.health.been.CalendarDate
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

class CalendarPopup(
    private val context: Context,
    var topPadding: Int,
    private var callback: CalendarCallback?
) {
    /**
     * Null until a day click or setSelectedDate; setClickableDates reads it to mark the selected
     * cell.
     */
    var selectedDate: String? = null
        private set
    private val calendarView = CalendarView(context)
    val container: FrameLayout = context.frameLayout {
        frameLayout { }.lparams {
            width = matchParent
            height = matchParent
        }
    }
    private val rootContent: FrameLayout

    interface CalendarCallback {
        /**
         * 当选择日期
         *
         * @param date 日期
         */
        fun onDateSelected(date: String)

        /**
         * 当月份变化
         *
         * @param monthYear 月份年份
         */
        fun onMonthChanged(monthYear: String)
    }

    /**
     * Before sliding in, the visible page's monthYear is replayed through the calendar's month
     * listener, if it has one.
     */
    fun show() {
        val pageAdapter = calendarView.adapter
        val position = calendarView.currentPosition
        val currentMonth = pageAdapter.months[position]
        calendarView.monthListener?.onMonthChanged(currentMonth.monthYear)

        // This is a 300 ms slide from -screenHeight to 0, and hide runs the reverse, so the view
        // stays attached and only moves off-screen.
        ObjectAnimator.ofFloat(container, "translationY", -AppConfig.screenHeight * 1f, 0f)
            .setDuration(300L).start()
    }

    fun hide() {
        ObjectAnimator.ofFloat(container, "translationY", 0f, -AppConfig.screenHeight * 1f)
            .setDuration(300L).start()
    }

    init {
        container.addView(calendarView, LinearLayout.LayoutParams(matchParent, wrapContent))
        container.setPadding(0, topPadding, 0, 0)
        container.translationY = -AppConfig.screenHeight * 1f
        // a click that reaches the container itself closes the popup
        container.onClick {
            hide()
        }

        calendarView.apply {
            setCalendarDayCallback(object : DayClickListener {
                override fun onDayClick(calendarDay: CalendarDate) {
                    selectedDate = calendarDay.date
                    callback?.onDateSelected(selectedDate!!)

                    hide()
                }
            })
            setCalendarMonthCallback(object : MonthChangeListener {
                override fun onMonthChanged(monthYear: String) {
                    callback?.onMonthChanged(monthYear)
                }

            })
        }

        // Requires an Activity context; the popup joins the content root here, not on show.
        rootContent = (context as Activity).findViewById(android.R.id.content)
        rootContent.addView(container)
    }

    /**
     * Works on whichever page is current when the posted block runs. A cell is clickable only when
     * dateList holds its exact date string, and selected when it equals selectedDate at that
     * moment; e.g. dateList ["x"] with selectedDate "y" makes x clickable and unselected, and y
     * selected but not clickable.
     */
    fun setClickableDates(dateList: List<String>) {
        calendarView.post {
            val selected = selectedDate
            val currentPosition = calendarView.currentPosition
            val dayAdapter = calendarView.adapter.getDayAdapter(currentPosition)
            dayAdapter.dates?.forEach {
                it.clickable = dateList.contains(it.date)
                it.selected = it.date == selected
            }
            dayAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The field is set at once so a later setClickableDates sees it; only the calendar's own
     * highlight is posted.
     */
    fun setSelectedDate(selectedDate: String) {
        this.selectedDate = selectedDate
        calendarView.post {
            calendarView.setSelectDate(selectedDate)
        }
    }
}
