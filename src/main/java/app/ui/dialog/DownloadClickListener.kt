/*
 * Dialog button listener that passes the version's download URL to onDownload and does nothing
 * when the URL is null; it does not dismiss the dialog.
 */
package app.ui.dialog

import android.content.DialogInterface
import com.dordetro.health.been.VersionInfo

class DownloadClickListener(
    private val versionInfo: VersionInfo,
    private val onDownload: (String) -> Unit
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val url = versionInfo.appDownloadUrl
        if (url != null) {
            onDownload(url)
        }
    }

}
