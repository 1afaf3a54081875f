package app.feature.media.ui.widget.picker.listener

import android.view.View

/**
 * Gets the index picked on each wheel of an options picker; a wheel that is not shown gives 0.
 */
fun interface OnOptionsSelectListener {
    /**
     * Indexes count from 0 within the list each wheel shows; v is the confirm button.
     */
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
