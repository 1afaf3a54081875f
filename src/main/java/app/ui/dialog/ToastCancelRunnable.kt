/*
 * Cancels the given toast whenever run, so the hide can be posted for later.
 */
package app.ui.dialog

import android.widget.Toast

class ToastCancelRunnable(private val toast: Toast) : Runnable {
    override fun run() {
        toast.cancel()
    }
}
