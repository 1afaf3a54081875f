package com.app.base.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that asks its callback before a change takes effect; the callback may refuse it.
 */
class CustomSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyleAttr) {

    private var checkedChangeCallback: OnCheckedChangeCallback? = null

    fun setCheckedChangeCallback(callback: OnCheckedChangeCallback?) {
        checkedChangeCallback = callback
    }

    /**
     * Sets the state without asking the callback, e.g. to show a stored setting.
     */
    fun setCheckedNotCallback(checked: Boolean) {
        super.setChecked(checked)
    }

    override fun setChecked(checked: Boolean) {
        // The callback is null while the super constructor sets the initial state.
        val callback = checkedChangeCallback
        if (callback != null && checked != isChecked && !callback.onCheckedChanged(checked)) {
            // Refused: the thumb goes back to the current state after a drag.
            super.setChecked(isChecked)
            return
        }
        super.setChecked(checked)
    }

    interface OnCheckedChangeCallback {
        /**
         * Returns whether the switch takes the new state.
         */
        fun onCheckedChanged(isChecked: Boolean): Boolean
    }
}
