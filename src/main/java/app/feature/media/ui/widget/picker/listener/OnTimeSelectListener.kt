/*
 * Callback that receives the picked date and the confirming view.
 */
package app.feature.media.ui.widget.picker.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
