/*
 * Turns a dialog button press into an action chosen by the type code: 0 finishes the activity, 1
 * stops monitoring, 2 opens the sex test, and any other code throws.
 */
package com.dordetro.health.ui.activity

import android.content.DialogInterface

class DialogClickListener(private val type: Int, private val activity: SexMonitorActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> activity.finish()
            1 -> SexMonitorActivity.stopMonitoring(activity)
            2 -> SexMonitorActivity.startSexTestIfGenderSet(activity)
            else -> throw NullPointerException()
        }
    }
}
