package app.base.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date and time texts: days as yyyy-MM-dd, clock times as HH:mm, media times as mm:ss.
 */
object DateUtils {

    /**
     * Milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    @JvmStatic
    fun formatTime(millis: Number): String {
        // Integer division drops the leftover milliseconds. Minutes are not capped at 59: 3723000
        // gives "62:03".
        val totalSeconds = millis.toLong() / 1000
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    /**
     * Number of days in month (1 to 12) of year.
     */
    @JvmStatic
    fun daysInMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        // clear() drops the current time, so only year, month and day 1 count.
        calendar.clear()
        // Calendar months start at 0, hence month - 1. February of a leap year gives 29.
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * The day of a millisecond time as yyyy-MM-dd; null gives "".
     */
    @JvmStatic
    fun formatDate(time: Long?): String = if (time == null) "" else formatDate(Date(time))

    /**
     * A new SimpleDateFormat on each call, because the class is not thread-safe.
     */
    @JvmStatic
    fun formatDate(date: Date?): String =
        if (date == null) "" else SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    @JvmStatic
    fun formatToHM(date: Date): String = SimpleDateFormat("HH:mm", Locale.US).format(date)

    @JvmStatic
    fun getCurrentTime(): String = formatToHM(Date())
}
