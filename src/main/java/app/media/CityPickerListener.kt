package app.media

import android.view.View
import app.feature.media.ui.widget.picker.listener.OnOptionsSelectListener

/**
 * Joins the picked province, city and area names, as an address is written, and hands the text
 * to the callback.
 */
class CityPickerListener(
    private val helper: PickerHelper,
    private val callback: PickerHelper.RegionCallback
) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // An index outside the lists gives an empty part instead of an exception, so a province
        // with no cities or areas yields just its name.
        val province = helper.provinces.getOrNull(options1).orEmpty()
        val city = helper.cityItems.getOrNull(options1)?.getOrNull(options2).orEmpty()
        val area = helper.areaCollections.getOrNull(options1)?.getOrNull(options2)?.getOrNull(options3).orEmpty()
        // A city that repeats its province (Beijing, Shanghai, ...) is written once.
        val text = province + (if (city == province) "" else city) + area
        (helper.regionCallback ?: callback).onRegionSelected(text, v)
    }
}
