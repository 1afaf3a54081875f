package app.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Opens the launcher activity of another installed app; throws ActivityNotFoundException when
 * the package is missing or has none.
 */
fun Context.launchApp(packageName: String) {
    val intent = packageManager.getLaunchIntentForPackage(packageName)
        ?: throw android.content.ActivityNotFoundException(packageName)
    startWithTask(intent)
}

/**
 * Opens one activity of another app by package and class name; throws when it cannot be
 * started.
 */
fun Context.launchActivity(packageName: String, className: String) {
    startWithTask(Intent().setComponent(ComponentName(packageName, className)))
}

private fun Context.startWithTask(intent: Intent) {
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
