package app.base.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import app.base.AppContext
import app.dialog.listener.DialogClickListener
import app.ui.dialog.DownloadClickListener
import app.ui.dialog.ToastCancelRunnable
import com.dordetro.health.been.VersionInfo

/**
 * The app's alert dialogs and image toasts.
 */
object DialogFactory {

    /**
     * Shows an alert on activity (the current one by default); nothing is shown, and null is
     * returned, when there is no live activity. A button appears when its text or its listener is
     * given; an empty text with no listener leaves it out. Listeners are released when the dialog
     * window goes away.
     */
    @JvmStatic
    fun showDialog(
        activity: Activity? = AppContext.currentActivity,
        title: String? = null,
        content: String? = null,
        cancelable: Boolean = true,
        negativeText: String? = null,
        onNegativeClickListener: DialogInterface.OnClickListener? = null,
        positiveText: String? = null,
        onPositiveClickListener: DialogInterface.OnClickListener? = null,
        neutralText: String? = null,
        onNeutralClickListener: DialogInterface.OnClickListener? = null
    ): AlertDialog? {
        // A window cannot be shown on a finishing or destroyed activity, so no dialog is built for
        // one.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return null
        val listeners = ArrayList<DialogClickListener>()
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(cancelable)
        if (!negativeText.isNullOrEmpty() || onNegativeClickListener != null) {
            // Only listeners that were given are wrapped and collected. A button with no listener
            // still dismisses the dialog.
            val listener = onNegativeClickListener?.let { DialogClickListener(it).also(listeners::add) }
            // A null or empty text falls back to the platform cancel label.
            builder.setNegativeButton(negativeText?.ifEmpty { null } ?: activity.getString(android.R.string.cancel), listener)
        }
        if (!positiveText.isNullOrEmpty() || onPositiveClickListener != null) {
            val listener = onPositiveClickListener?.let { DialogClickListener(it).also(listeners::add) }
            builder.setPositiveButton(positiveText?.ifEmpty { null } ?: activity.getString(android.R.string.ok), listener)
        }
        if (!neutralText.isNullOrEmpty() || onNeutralClickListener != null) {
            val listener = onNeutralClickListener?.let { DialogClickListener(it).also(listeners::add) }
            // The neutral button falls back to the OK label, the same as the positive button.
            builder.setNeutralButton(neutralText?.ifEmpty { null } ?: activity.getString(android.R.string.ok), listener)
        }
        // The listeners are bound here because the dialog instance exists only once show() has
        // built it.
        val dialog = builder.show()
        listeners.forEach { it.bindDialog(dialog) }
        return dialog
    }

    /**
     * The version's name as title and its notes as message; the download button hands the URL to
     * onDownload.
     */
    @JvmStatic
    fun showUpdateDialog(
        activity: Activity,
        info: VersionInfo?,
        cancelable: Boolean,
        onDownload: (String) -> Unit
    ): AlertDialog? {
        // A null version shows nothing.
        if (info == null) return null
        // Both buttons are always shown. Cancel only dismisses; only OK starts the download.
        return showDialog(
            activity,
            title = info.verPublic,
            content = info.appPresent,
            cancelable = cancelable,
            negativeText = activity.getString(android.R.string.cancel),
            positiveText = activity.getString(android.R.string.ok),
            onPositiveClickListener = DownloadClickListener(info, onDownload)
        )
    }

    /**
     * A centred toast showing only the image, cut short after one second.
     */
    @JvmStatic
    fun showImageToast(context: Context, @DrawableRes resId: Int) {
        // The toast uses the application context, while its image view uses the given context.
        val toast = Toast(context.applicationContext)
        toast.view = ImageView(context).apply { setImageResource(resId) }
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        // Cancelling after 1000 ms cuts LENGTH_SHORT short. It is posted to the main looper, so
        // the cancel runs on the UI thread whatever thread called this.
        Handler(Looper.getMainLooper()).postDelayed(ToastCancelRunnable(toast), 1000L)
    }
}
