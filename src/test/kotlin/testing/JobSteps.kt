package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Class names of every activity started since the last look (the queue is shared by all activities). */
fun startedScreens(activity: android.app.Activity): List<String> =
    generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

/** Every view under root, root first. */
fun viewsUnder(root: android.view.View): List<android.view.View> =
    listOf(root) + ((root as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsUnder(group.getChildAt(it)) } } ?: emptyList())

/** FileProvider keeps its roots per authority in a static cache, while each test gets new app directories. */
fun forgetFileProviderRoots() {
    // getDeclaredField throws NoSuchFieldException if the FileProvider in use has no field of this
    // name.
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}

/**
 * Installs the manifest's ProcessLifecycleOwnerInitializer as the phone does (Robolectric installs no providers), and, since
 * ProcessLifecycleOwner counts started activities per process and tests leave theirs behind, puts it back to "in the background".
 */
fun processInBackground() {
    // Run before get(), so the owner is attached to the application the way the provider does on a
    // phone.
    org.robolectric.Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer::class.java)
    val owner = androidx.lifecycle.ProcessLifecycleOwner.get()
    (owner.lifecycle as androidx.lifecycle.LifecycleRegistry).currentState = androidx.lifecycle.Lifecycle.State.CREATED
    // Both counters at zero and both flags set is the state after the last activity stopped. From
    // here, the next started activity moves the process to the foreground again.
    for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
        androidx.lifecycle.ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }
}
