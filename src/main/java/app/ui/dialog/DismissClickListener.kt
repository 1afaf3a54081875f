/*
 * Shared stateless listener that dismisses the dialog whose button was clicked, whichever button
 * it was; a null dialog throws.
 */
package app.ui.dialog

import android.content.DialogInterface

class DismissClickListener private constructor() : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

    companion object {
        @JvmField
        val instance = DismissClickListener()
    }

}
