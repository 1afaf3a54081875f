/*
 * Keeps three nested option lists and shows them through refresh, which sets every existing wheel
 * from one index triple. Moving wheel 1 resets wheels 2 and 3 to 0, and moving wheel 2 resets
 * wheel 3. Wheels 2 and 3 exist only if their lists were non-null at the first show.
 */
package app.feature.media.ui.widget.picker.view

import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import app.feature.media.ui.widget.picker.config.PickerConfig

/**
 * Up to three linked wheels: the second lists options2[first], the third options3[first][second].
 */
class OptionsPicker(config: PickerConfig) : BasePicker(config) {

    private var options1: List<String> = emptyList()
    private var options2: List<List<String>>? = null
    private var options3: List<List<List<String>>>? = null

    private var wheel1: NumberPicker? = null
    private var wheel2: NumberPicker? = null
    private var wheel3: NumberPicker? = null

    override val wrap: Boolean get() = config.isLoop

    fun setPicker(options1: List<String>, options2: List<List<String>>?, options3: List<List<List<String>>>?) {
        this.options1 = options1
        this.options2 = options2
        this.options3 = options3
        // Before the first show no wheel exists, so this only stores the lists.
        refresh(0, 0, 0)
    }

    override fun addWheels(row: LinearLayout) {
        val wheel1 = newWheel(row)
        this.wheel1 = wheel1
        wheel1.setOnValueChangedListener { _, _, index -> refresh(index, 0, 0) }
        if (options2 != null) {
            val wheel2 = newWheel(row)
            this.wheel2 = wheel2
            wheel2.setOnValueChangedListener { _, _, index -> refresh(wheel1.value, index, 0) }
        }
        if (options3 != null) {
            // This wheel has no listener; its value is read only on confirm.
            wheel3 = newWheel(row)
        }
        refresh(0, 0, 0)
    }

    private fun refresh(index1: Int, index2: Int, index3: Int) {
        wheel1?.let { setItems(it, options1, index1) }
        // An index past the end of the list, or a null list, gives an empty list, which hides the
        // wheel.
        val second = options2?.getOrNull(index1).orEmpty()
        wheel2?.let { setItems(it, second, index2) }
        val third = options3?.getOrNull(index1)?.getOrNull(index2).orEmpty()
        wheel3?.let { setItems(it, third, index3) }
    }

    override fun onConfirm(v: View) {
        config.listener?.onOptionsSelect(wheel1?.value ?: 0, wheel2?.value ?: 0, wheel3?.value ?: 0, v)
    }
}
