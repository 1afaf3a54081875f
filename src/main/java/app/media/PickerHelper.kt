package app.media

import android.graphics.Color
import android.view.View
import app.feature.media.ui.widget.picker.view.OptionsPicker
import app.feature.media.ui.widget.picker.view.TimePicker
import java.util.Date

/**
 * Holds the profile's pickers (sex, birthday, region), their colours, the region lists read from
 * assets/province.json, and the callbacks that get the picked values.
 */
class PickerHelper {

    var submitColor = Color.parseColor("#3F8CFF")
    var cancelColor = Color.parseColor("#999999")
    var backgroundColor = Color.WHITE
    var dividerColor = Color.parseColor("#E5E5E5")
    var centerTextColor = Color.parseColor("#333333")
    var outerTextColor = Color.parseColor("#AAAAAA")

    var sexPicker: OptionsPicker? = null
    var regionPicker: OptionsPicker? = null
    var thirdPicker: OptionsPicker? = null
    var birthdayPicker: TimePicker? = null

    /**
     * When set, these take precedence over the callbacks given to the listeners; the birthday one
     * is the only route for dates.
     */
    var sexCallback: SexCallback? = null
    var birthdayCallback: BirthdayCallback? = null
    var regionCallback: RegionCallback? = null

    /** provinces[i] has the cities cityItems[i]; city j of it has the areas areaCollections[i][j]. */
    val provinces = ArrayList<String>()
    /**
     * cityItems and areaCollections must stay aligned with provinces, because the listeners read
     * all three with the same wheel indexes.
     */
    val cityItems = ArrayList<List<String>>()
    val areaCollections = ArrayList<List<List<String>>>()
    var cities: ArrayList<String>? = null
    var areas: ArrayList<String>? = null
    var areaItems: ArrayList<List<String>>? = null

    interface SexCallback {
        fun onSexSelected(options1: Int, v: View?)
    }

    interface BirthdayCallback {
        fun onBirthdaySelected(date: Date?, v: View?)
    }

    interface RegionCallback {
        /**
         * city carries the joined province, city and area text.
         */
        fun onRegionSelected(city: String?, v: View?)
    }
}
