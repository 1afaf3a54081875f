/*
 * Turns a version-info response into an update dialog. On code "0000" the dialog's download action
 * asks for storage write permission, passing a DownloadAppCallback that carries the URL given by
 * the dialog; any other code toasts the server's message.
 */
package app.health.callback

import android.Manifest
import android.widget.Toast
import app.media.PermissionRequester
import app.base.util.DialogFactory
import com.app.base.net.HttpResult
import com.dordetro.health.been.VersionInfo
import com.dordetro.health.ui.activity.AboutAppActivity
import network.observer.HttpResultObserver

/**
 * On success hands the version info to the update dialog, whose
 * download action requests storage permission before the download.
 */
class VersionInfoCallback(
    private val activity: AboutAppActivity
) : HttpResultObserver<VersionInfo>() {

    override fun handleResult(httpResult: HttpResult<VersionInfo>) {
        activity.dismissLoading()
        if (httpResult.code == "0000") {
            DialogFactory.showUpdateDialog(activity, httpResult.data, true) { url ->
                if (activity.versionHelper == null) {
                    activity.versionHelper = PermissionRequester(activity)
                }
                val helper = activity.versionHelper!!
                helper.request(
                    DownloadAppCallback(activity, url),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
