/*
 * Shows a red row of weekday tabs from Monday to Sunday, with today preselected and later days
 * disabled. Taps go to WeekTabSelectListener, which uses selectedIndex to turn the tab into a date
 * and reports it through dateClickListener.
 */
package app.ui.calendar

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dordetro.health.R
import kotlinx.android.synthetic.main.view_main_week_bar.view.*
import java.util.Calendar

class WeekBar(context: Context) : LinearLayout(context, null, -1) {
    var selectedIndex = -1
    var dateClickListener: DateClickListener? = null

    init {
        inflate(context, R.layout.view_main_week_bar, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context,R.color.color_red))
        val calendar = Calendar.getInstance()
        val i = calendar.get(Calendar.DAY_OF_WEEK) - 1
        // DAY_OF_WEEK minus one gives 0 for Sunday, which maps to index 6; other days map to i -
        // 1, so Monday is 0 and Saturday is 5.
        selectedIndex = if (i == 0) 6 else i - 1
        tml_week.setMenus(listOf("Mon", "Tues", "Wed", "Thur", "Fri", "Sat", "Sun"), selectedIndex)
        tml_week.setOnMenuSelectedListener(WeekTabSelectListener(this))
        // Tabs up to and including today are enabled; on Wednesday (index 2) this yields true,
        // true, true, false, false, false, false.
        val list = IntRange(0, 6).map { e -> e <= selectedIndex }
        tml_week.setMenuEnabled(list)
    }

    fun setOnClickDateListener(onClickDateListener: DateClickListener) {
        dateClickListener = onClickDateListener
    }

    interface DateClickListener {
        fun onDateClick(isSelected: Boolean, date: String)
    }
}
