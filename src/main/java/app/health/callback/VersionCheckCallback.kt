package app.health.callback

import app.base.util.DialogFactory
import app.base.util.Logger
import androidx.core.content.pm.PackageInfoCompat
import com.app.base.net.HttpResult
import com.dordetro.health.been.VersionInfo
import com.dordetro.health.ui.activity.MainActivity
import network.observer.HttpResultObserver

/**
 * The version check made when the main screen opens: when the server has a newer version, the
 * update dialog's download asks for the storage permission, then downloads and installs it.
 */
class VersionCheckCallback(private val activity: MainActivity) : HttpResultObserver<VersionInfo>() {

    override fun handleResult(httpResult: HttpResult<VersionInfo>) {
        val info = httpResult.data
        if ("0000" == httpResult.code && info != null) {
            // Only a version above the installed one is offered.
            val installed = PackageInfoCompat.getLongVersionCode(
                activity.packageManager.getPackageInfo(activity.packageName, 0)
            )
            // A missing or non-numeric verSeq counts as 0, which is never above the installed
            // code, so no dialog is shown.
            if ((info.verSeq?.toLongOrNull() ?: 0L) <= installed) return
            // Not cancelable: back and outside taps do not close the dialog.
            DialogFactory.showUpdateDialog(activity, info, false) { url ->
                MainActivity.installApk(activity, url, true)
            }
        } else {
            // Failures are only logged; the user sees nothing.
            Logger.warn("VersionCheck --> code=${httpResult.code}, msg=${httpResult.msg}")
        }
    }
}
