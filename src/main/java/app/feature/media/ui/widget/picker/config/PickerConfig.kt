package app.feature.media.ui.widget.picker.config

import android.content.Context
import android.graphics.Color
import app.feature.media.ui.widget.picker.listener.OnOptionsSelectListener
import app.feature.media.ui.widget.picker.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * Settings of one picker: [pickerType] 1 is an options picker, 2 a time picker.
 * [type] tells which of year, month, day, hour, minute and second a time picker shows.
 */
class PickerConfig(val pickerType: Int) {
    /**
     * Must be set before a picker is shown, because BasePicker reads it with !!.
     */
    var context: Context? = null
    var listener: OnOptionsSelectListener? = null
    var timeSelectListener: OnTimeSelectListener? = null
    /**
     * Indexes 0 to 5 are year, month, day, hour, minute and second. By default only year, month
     * and day are shown.
     */
    var type = booleanArrayOf(true, true, true, false, false, false)

    var confirmText: String? = null
    var cancelText: String? = null
    var submitColor = Color.BLACK
    var cancelColor = Color.GRAY
    var backgroundColor = Color.WHITE
    var dividerColor = Color.LTGRAY
    var centerTextColor = Color.BLACK
    var outerTextColor = Color.GRAY

    /** Options wheels wrap around. */
    var isLoop = false
    /** Time wheels wrap around. */
    var isCyclic = false
    var isCurved = false
    var isLinkage = true
    var isCenterLabel = false
    var xOffset = 0
    var yOffset = 0
    var zOffset = 0

    /** Shown centred as a dialog; otherwise at the bottom of the screen. */
    var isDialog = false
    var isDismissOnOutside = true
    var isFocusable = true

    /**
     * If null, TimePicker uses endDate. A null startDate means the start of year 1900, and a null
     * endDate means the current time.
     */
    var selectedDate: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null

    companion object {
        /**
         * The values of pickerType.
         */
        const val TYPE_OPTIONS = 1
        const val TYPE_TIME = 2
    }
}
