/*
 * Shows one wheel per field switched on in config.type. Each wheel index is an offset from
 * firstValue: the start year for years, 1 for days, and 0 otherwise. The year and month wheels
 * rebuild the day list through updateDays. picked turns the wheels back into a Calendar, taking
 * fields without a wheel from the selected date or end. onConfirm clamps the result to start..end
 * before calling the listener.
 */
package app.feature.media.ui.widget.picker.view

import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import app.feature.media.ui.widget.picker.config.PickerConfig
import java.util.Calendar

/**
 * Wheels for the fields that [PickerConfig.type] turns on (year, month, day, hour, minute,
 * second), between [PickerConfig.startDate] and [PickerConfig.endDate].
 */
class TimePicker(config: PickerConfig) : BasePicker(config) {

    private val fields = intArrayOf(
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    )
    private val wheels = arrayOfNulls<NumberPicker>(fields.size)

    /**
     * With no startDate, the range begins at the fixed start set here. With no endDate, it ends at
     * the current time, read again on each access.
     */
    private val start: Calendar get() = config.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end: Calendar get() = config.endDate ?: Calendar.getInstance()

    override val wrap: Boolean get() = config.isCyclic

    override fun addWheels(row: LinearLayout) {
        val selected = (config.selectedDate ?: end).clone() as Calendar
        for (i in fields.indices) {
            if (!config.type.getOrElse(i) { false }) continue
            val wheel = newWheel(row)
            wheels[i] = wheel
            val first = firstValue(i)
            // Calendar months run 0 to 11, so month labels are shifted up by one.
            val values = (first..lastValue(i, selected)).map { if (i == 1) (it + 1).toString() else it.toString() }
            // The wheel index is the field value minus firstValue; for example, day 15 gives index
            // 14.
            setItems(wheel, values, selected.get(fields[i]) - first)
            if (i <= 1) {
                wheel.setOnValueChangedListener { _, _, _ -> updateDays() }
            }
        }
    }

    private fun firstValue(i: Int): Int = when (i) {
        0 -> start.get(Calendar.YEAR)
        2 -> 1
        else -> 0
    }

    private fun lastValue(i: Int, time: Calendar): Int = when (i) {
        0 -> end.get(Calendar.YEAR)
        2 -> time.getActualMaximum(Calendar.DAY_OF_MONTH)
        else -> time.getActualMaximum(fields[i])
    }

    /** A new year or month changes how many days the day wheel lists. */
    private fun updateDays() {
        val dayWheel = wheels[2] ?: return
        val time = picked()
        time.set(Calendar.DAY_OF_MONTH, 1)
        val days = (1..time.getActualMaximum(Calendar.DAY_OF_MONTH)).map { it.toString() }
        // The old day index is kept and clamped by setItems, so day 31 moved into a 30-day month
        // becomes day 30.
        setItems(dayWheel, days, dayWheel.value)
    }

    /** The picked time; fields without a wheel keep the selected date's values. */
    private fun picked(): Calendar {
        val time = (config.selectedDate ?: end).clone() as Calendar
        time.set(Calendar.MILLISECOND, 0)
        // The day stays at 1 while year and month are set, so a day like 31 cannot roll the date
        // into the next month.
        time.set(Calendar.DAY_OF_MONTH, 1)
        for (i in fields.indices) {
            val wheel = wheels[i] ?: continue
            if (i == 2) continue
            time.set(fields[i], firstValue(i) + wheel.value)
        }
        val day = wheels[2]?.let { it.value + 1 } ?: (config.selectedDate ?: end).get(Calendar.DAY_OF_MONTH)
        time.set(Calendar.DAY_OF_MONTH, minOf(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)))
        return time
    }

    override fun onConfirm(v: View) {
        var time = picked()
        if (time.before(start)) time = start
        if (time.after(end)) time = end
        config.timeSelectListener?.onTimeSelect(time.time, v)
    }
}
