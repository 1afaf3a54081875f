package app.media

import android.view.View
import app.feature.media.ui.widget.picker.listener.OnTimeSelectListener
import java.util.Date

/**
 * Hands the picked birthday to the helper's current birthday callback.
 */
class DatePickerListener(private val helper: PickerHelper) : OnTimeSelectListener {

    override fun onTimeSelect(date: Date?, v: View?) {
        // Nothing happens while no birthday callback is set; the date may be null.
        helper.birthdayCallback?.onBirthdaySelected(date, v)
    }
}
