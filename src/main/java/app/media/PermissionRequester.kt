package app.media

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions for an activity or a fragment and reports in one callback whether
 * all of them were granted. Permissions already held are answered at once without a dialog.
 */
class PermissionRequester private constructor(
    private var activity: FragmentActivity?,
    private var fragment: Fragment?
) {

    constructor(activity: FragmentActivity) : this(activity, null)

    constructor(fragment: Fragment) : this(null, fragment)

    private var launcher: ActivityResultLauncher<Array<String>>? = null
    private var callback: PermissionCallback? = null

    fun request(callback: PermissionCallback, vararg permissions: String) {
        // Without a host, as after release, the request is dropped and the callback never fires.
        val host = activity ?: fragment?.requireActivity() ?: return
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(host, it) != PackageManager.PERMISSION_GRANTED
        }
        // Everything already granted is answered at once, without a dialog or a launcher.
        if (missing.isEmpty()) {
            callback.onResult(true)
            return
        }
        // Only the latest callback is kept; a still pending earlier one is replaced and never
        // answered.
        this.callback = callback
        // Registered once, then reused; the counter gives every requester its own registry key so
        // results never cross.
        val launcher = launcher ?: host.activityResultRegistry.register(
            "PermissionRequester#" + nextKey.getAndIncrement(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            val cb = this.callback
            // Cleared before the call so one result answers one request only.
            this.callback = null
            // An empty result, as when the dialog is cancelled, counts as denied.
            cb?.onResult(result.isNotEmpty() && result.values.all { it })
        }.also { launcher = it }
        launcher.launch(missing.toTypedArray())
    }

    /**
     * Drops the pending callback and the host, so no answer arrives after this.
     */
    fun release() {
        launcher?.unregister()
        launcher = null
        callback = null
        activity = null
        fragment = null
    }

    fun interface PermissionCallback {
        fun onResult(granted: Boolean)
    }

    private companion object {
        val nextKey = AtomicInteger()
    }
}
