package app.health.callback

import android.content.Intent
import app.media.PermissionRequester
import app.util.sendLocalBroadcast
import com.dordetro.health.ui.activity.AboutAppActivity

/**
 * Permission callback that fires the "download app" action intent
 * carrying the download URL.
 */
class DownloadAppCallback(
    private val activity: AboutAppActivity,
    private val url: String
) : PermissionRequester.PermissionCallback {
    /**
     * The download intent is sent whatever allowDownload is; the flag is not read here.
     */
    override fun onResult(allowDownload: Boolean) {
        val intent = Intent("com.dordetro.health.action.ACTION_DOWNLOAD_APP")
            .putExtra("download_app_url", url)
        activity.sendLocalBroadcast(intent)
    }
}
