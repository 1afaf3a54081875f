package app.media

import android.view.View
import app.feature.media.ui.widget.picker.listener.OnOptionsSelectListener

/**
 * Hands the sex picker's first wheel (0 male, 1 female) to the callback.
 */
class SexPickerListener(
    private val helper: PickerHelper,
    private val callback: PickerHelper.SexCallback
) : OnOptionsSelectListener {

    /**
     * A helper callback set later overrides this one; the other wheels are ignored.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        (helper.sexCallback ?: callback).onSexSelected(options1, v)
    }
}
