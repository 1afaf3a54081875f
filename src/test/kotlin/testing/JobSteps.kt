package testing

import android.os.Looper
import app.social.UserSession
import backend.BackendServer
import com.app.base.net.RxHttp
import com.dordetro.health.been.PublicKey
import com.dordetro.health.been.TokenInfo
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** A user signed in by SMS code on the backend replacement, stored in UserSession as the login screen does. */
fun signInByCode(server: BackendServer, phone: String): TokenInfo {
    val key = RxHttp.get("https://www.app.example/app-web/api/aes/public-key").execute(PublicKey::class.java).data.publicKey
    RxHttp.postJson("https://api.health-app.example/app-web/sms/smsCode").addEncryptParam("tel", phone, key)
        .addParam("type", "1").execute(Any::class.java)
    val token = RxHttp.postJson("https://api.health-app.example/app-web/user/login").addEncryptParam("mobphone", phone, key)
        .addParam("sendms", server.lastCode(phone)).addParam("loginType", "2").execute(TokenInfo::class.java).data
    UserSession.setTokenInfo(token)
    return token
}

/** Runs the main looper until the condition holds; background Rx work gets real time in between. */
fun idleUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Class names of every activity started since the last look (the queue is shared by all activities). */
fun startedScreens(activity: android.app.Activity): List<String> =
    generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

private var lastTap = 0L

/** A user's tap: the app drops taps within 500 ms of the last one (DebouncedClickListener), so taps are spaced. */
fun tap(view: android.view.View) {
    val wait = lastTap + 520 - System.currentTimeMillis()
    if (wait > 0) Thread.sleep(wait)
    view.performClick()
    lastTap = System.currentTimeMillis()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Every view under root, root first. */
fun viewsUnder(root: android.view.View): List<android.view.View> =
    listOf(root) + ((root as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsUnder(group.getChildAt(it)) } } ?: emptyList())

/** FileProvider keeps its roots per authority in a static cache, while each test gets new app directories. */
fun forgetFileProviderRoots() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}

/**
 * Installs the manifest's ProcessLifecycleOwnerInitializer as the phone does (Robolectric installs no providers), and, since
 * ProcessLifecycleOwner counts started activities per process and tests leave theirs behind, puts it back to "in the background".
 */
fun processInBackground() {
    org.robolectric.Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer::class.java)
    val owner = androidx.lifecycle.ProcessLifecycleOwner.get()
    (owner.lifecycle as androidx.lifecycle.LifecycleRegistry).currentState = androidx.lifecycle.Lifecycle.State.CREATED
    for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
        androidx.lifecycle.ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }
}
