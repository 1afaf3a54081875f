/*
 * Wraps a no-argument function as a dialog click listener that ignores both arguments.
 */
package com.dordetro.health.ui.activity

import android.content.DialogInterface

class RetryClickListener(val reopen: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        reopen()
    }
}
