/*
 * Shows either a circular spinner with a message or a horizontal progress bar with an optional
 * confirm button. The public fields are read only when onCreate builds the layout, so they must be
 * set before the first show. show and dismiss act only while the host context is still valid.
 */
package app.ui.dialog2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.app.base.R
import androidx.appcompat.app.AlertDialog
import app.util.DensityUtils

class ProgressDialog(
    private val uiContext: Context,
    // 2 shows the circular spinner, any other value the horizontal bar
    val dialogType: Int = 2
) : AlertDialog(uiContext, 0) {

    /**
     * Shown only in the circular layout.
     */
    var message: String? = null
    /**
     * Wired to the horizontal layout's confirm button; cleared on every dismiss.
     */
    var confirmListener: View.OnClickListener? = null
    /**
     * Becomes true once onCreate has inflated and filled the layout.
     */
    var contentLayout = false
    /**
     * Applied only to the horizontal layout's confirm button; View.GONE keeps it hidden by
     * default.
     */
    var confirmVisibility: Int = View.GONE

    override fun dismiss() {
        if (DensityUtils.isContextValid(uiContext)) {
            super.dismiss()
        }
        // Cleared even when super.dismiss was skipped.
        confirmListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (dialogType == 2) {
            setContentView(R.layout.dialog_progressbar_circle)
            findViewById<TextView>(R.id.tv_message)!!
                .setText(message)
        } else {
            setContentView(R.layout.dialog_progressbar_horizontal)
            // The horizontal layout starts with an empty title and zero progress.
            findViewById<TextView>(R.id.tv_title)!!
                .text = null
            findViewById<ProgressBar>(R.id.progressbar_horizontal)!!
                .progress = 0
            findViewById<TextView>(R.id.btn_confirm)!!.visibility = confirmVisibility
            findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener(confirmListener)
        }
        // The back key and outside touches do not close the dialog.
        setCancelable(false)
        contentLayout = true
    }

    override fun show() {
        if (DensityUtils.isContextValid(uiContext)) {
            super.show()
        }
    }

}
