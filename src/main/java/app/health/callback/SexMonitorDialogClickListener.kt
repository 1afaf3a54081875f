/*
 * Opens the profile screen from the sex monitor activity whenever the dialog button is clicked,
 * ignoring which dialog and button fired.
 */
package app.health.callback

import android.content.DialogInterface
import com.dordetro.health.ui.activity.ProfileActivity
import com.dordetro.health.ui.activity.SexMonitorActivity
import org.jetbrains.anko.startActivity

/**
 * note: 点击后打开个人资料页
 */
class SexMonitorDialogClickListener : DialogInterface.OnClickListener {

    private val sexMonitorActivity: SexMonitorActivity

    constructor(activity: SexMonitorActivity) : super() {
        this.sexMonitorActivity = activity
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        sexMonitorActivity.startActivity<ProfileActivity>()
    }
}
