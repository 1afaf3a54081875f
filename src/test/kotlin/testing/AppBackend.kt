package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ViewSwitcher
import app.util.DensityUtils
import app.util.lastClickTime
import backend.BackendServer
import com.app.base.net.RxHttp
import com.dordetro.health.R
import com.dordetro.health.ui.SplashActivity
import com.dordetro.health.ui.activity.RegisterActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The backend replacement, with the app's requests pointed at it; [stop] undoes both.
 */
class AppBackend(tokenTtlMs: Long = 3_600_000L) {
    val server: BackendServer = BackendServer(0, tokenTtlMs).start()

    init {
        // Set at construction, so every request made afterwards goes to this server.
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
    }

    /** Opens the app as an installed one is opened: the splash fetches the RSA key and hands on; its Intent. */
    fun openApp(): Intent {
        // Marks the app as installed, so the splash takes the installed path.
        DensityUtils.putBoolean("installed", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash hands on only once the RSA key is stored.
        idleUntil { DensityUtils.getString("sp_key_rsa_public_key", null) != null }
        return shadowOf(splash).nextStartedActivity
    }

    /** Registers [phone] through the register screen that [button] of [from] opens; the finished screen. */
    fun register(from: Activity, button: Int, phone: String, password: String): RegisterActivity {
        from.tap(button)
        val register = from.openNext(RegisterActivity::class.java)
        register.findViewById<EditText>(R.id.edt_phone).setText(phone)
        register.findViewById<EditText>(R.id.edt_password).setText(password)
        register.tap(R.id.btn_sign_up)
        // Child 1 is the page that asks for the verification code.
        idleUntil { register.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild == 1 }
        // The code the server last issued for this phone.
        register.findViewById<EditText>(R.id.auth_code_input_view).setText(server.lastCode(phone))
        register.tap(R.id.btn_sign_up)
        idleUntil { register.isFinishing }
        return register
    }

    fun stop() {
        System.clearProperty(RxHttp.BASE_URL_PROPERTY)
        server.stop()
    }
}

/** The Intent this app last started for screen [cls] (later starts, e.g. permission requests, are skipped). */
fun Activity.started(cls: Class<out Activity>): Intent {
    // Starts for other screens are consumed and dropped; an empty queue fails the test.
    while (true) {
        val intent = shadowOf(this).nextStartedActivity ?: throw AssertionError("${cls.simpleName} not started")
        if (intent.component?.className == cls.name) return intent
    }
}

/** Starts screen [cls] as this screen asked, as the user reaches it (no tap in the last half second). */
fun <A : Activity> Activity.openNext(cls: Class<A>): A = open(cls, started(cls))

fun <A : Activity> open(cls: Class<A>, intent: Intent): A {
    // Zero clears the click debounce, so the first tap on the new screen is not swallowed.
    lastClickTime = 0
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Taps view [id] as a user does, past the app's half-second click debounce, and runs what the tap posts. */
fun Activity.tap(id: Int) {
    lastClickTime = 0
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper until [done] holds (background Rx work lands there), failing after [timeoutMs]. */
fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    // The deadline uses wall-clock time, since background work runs on real threads.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // Checked after each idle, so a condition already met costs only one pass.
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}
