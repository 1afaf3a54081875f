/*
 * Binds a month's CalendarDate cells to day views. Padding cells (day -1) show blank text, and
 * each date's clickable and selected flags become the view's enabled and selected states.
 * Selection is stored on the CalendarDate objects, so it survives rebinding. A tap selects the
 * tapped date, redraws every cell, then notifies daySelectListener.
 */
package app.ui.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.util.Logger
import app.util.onClick
import com.dordetro.health.R
import com.dordetro.health.been.CalendarDate
import kotlinx.android.synthetic.main.item_calendar_day.view.*

class DayAdapter(private val context: Context) : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {
    // CalendarPagerAdapter assigns this; while it is null the adapter reports zero items.
    var dates: List<CalendarDate>? = null
    var daySelectListener: DaySelectListener? = null

    fun setOnSelectDayListener(onSelectDayListener: DaySelectListener) {
        daySelectListener = onSelectDayListener
    }

    fun selectDate(date: String) {
        // Every cell compares its own date string, so cells that do not match lose their selection
        // before the whole grid is redrawn.
        dates?.forEach { it.selected = it.date == date }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (dates == null) 0 else dates!!.size
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val date =  dates!![position]
        // The holder keeps the bound date so the click handler, attached once in init, acts on
        // whatever the holder currently shows.
        holder.date = date
        val dateStr = if (date.day != -1) date.day.toString() else ""
        holder.itemView.tv_day.text = dateStr
        holder.itemView.tv_day.isEnabled = date.clickable
        holder.itemView.tv_day.isSelected = date.selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false)
        return DayViewHolder(view)
    }

    inner class DayViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var date: CalendarDate? = null
        init {
            // The handler reads date at tap time; onBindViewHolder sets it before the view is
            // shown.
            itemView.tv_day.onClick {
                Logger.log("date=" + date!!.date
                        + ", clickable=" + itemView.tv_day.isEnabled
                        + ", selected=" + itemView.tv_day.isSelected)
                // Selection is updated before the listener is called, so the listener observes the
                // new selected flags.
                selectDate(date!!.date)
                daySelectListener?.onDaySelected(date!!)
            }
        }
    }

    interface DaySelectListener {
        fun onDaySelected(calendarDay: CalendarDate)
    }
}
