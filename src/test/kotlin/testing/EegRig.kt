package testing

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.eeg.transform.RedisHelper
import app.network.live.NetworkLiveData
import app.nordeza.NordeZaCallback
import app.social.UserSession
import backend.BackendServer
import com.app.base.net.RxHttp
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.been.PublicKey
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.MainActivity
import headband.Headband
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import redis.clients.jedis.Jedis
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.Collections

/**
 * What an EEG job needs, for one test: a redis-server on a free port, the backend replacement
 * pointed at it, a signed-in account, the EegService the screens bind, and the headband stand-in
 * switched on. Make it after freshInstall(), call [connect] on a started MainActivity, close() in @After.
 */
class EegRig(mode: Int = 1, phone: String = "13900000001") : AutoCloseable {
    /**
     * Port 0 makes the OS pick a free port, and the socket closes at once so redis-server can bind
     * that port.
     */
    val redisPort: Int = ServerSocket(0).use { it.localPort }
    val redisPassword = "rig$redisPort"
    /**
     * An empty --save and --appendonly no stop redis-server from writing snapshots or an append
     * log, so each rig's Redis starts empty and leaves no files behind.
     */
    private val redisProcess = ProcessBuilder("redis-server", "--port", "$redisPort", "--requirepass", redisPassword, "--save", "", "--appendonly", "no")
        .redirectErrorStream(true).redirectOutput(File("/dev/null")).start()
    val server: BackendServer
    val headband: Headband
    val service: EegService
    private val serviceController: ServiceController<EegService>
    /** Every status EegService reported, in order (8: ready). */
    val states: MutableList<Int> = Collections.synchronizedList(ArrayList())

    init {
        // redis-server starts asynchronously. Nothing connects until it answers PING, and the test
        // fails if that takes more than 10 s.
        until(10_000, "redis-server") { runCatching { redis().use { it.ping() } }.isSuccess }
        // These must be set before start(), which starts the backend's Redis worker only when
        // backend.redis.port is set.
        System.setProperty("backend.redis.host", "127.0.0.1")
        System.setProperty("backend.redis.port", "$redisPort")
        System.setProperty("backend.redis.password", redisPassword)
        // Port 0 picks a free port. Access tokens last 3,600,000 ms, one hour, so they outlive a
        // test.
        server = BackendServer(0, 3_600_000).start()
        // Set after start(), because baseUrl() reads the port the server actually bound.
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
        signIn(phone)
        val app = RuntimeEnvironment.getApplication()
        // A phone's id, which Settings.System hands on to Settings.Secure there; Robolectric's tables hold none
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "rig$redisPort")
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)
        // The system creates the service on the first bind; here it is made once and handed to every bind.
        serviceController = Robolectric.buildService(EegService::class.java).create()
        service = serviceController.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, EegService::class.java), service.onBind(null))
        service.registerCallback(object : NordeZaCallback {
            override fun onStatus(state: Int) {
                states.add(state)
            }
        })
        headband = Headband(mode).switchOn()
    }

    /** The account's Redis key for [name], e.g. "wave_status". */
    fun key(name: String) = "${UserSession.userId}_$name"

    fun redis(): Jedis = Jedis("127.0.0.1", redisPort).apply { auth(redisPassword) }

    private fun signIn(phone: String) {
        UserSession.rsaPublicKey = RxHttp.get("https://www.app.example/app-web/api/aes/public-key")
            .applyParser(PublicKey::class.java).blockingFirst().data.publicKey
        RxHttp.postJson("https://api.health-app.example/app-web/sms/smsCode")
            .addEncryptParam("tel", phone, UserSession.rsaPublicKey).addParam("type", "1").execute(TokenInfo::class.java)
        UserSession.setTokenInfo(RxHttp.postJson("https://api.health-app.example/app-web/user/login")
            .addEncryptParam("mobphone", phone, UserSession.rsaPublicKey).addParam("sendms", server.lastCode(phone))
            .addParam("loginType", "2").execute(TokenInfo::class.java).data)
    }

    /** Taps the Bluetooth icon on the sleep tab and picks the headband when the scan offers it. */
    fun tapBluetooth(main: MainActivity) {
        idle()
        // a user's tap: the app drops clicks within 500 ms (wall clock) of the last one, the last test's too
        app.util.lastClickTime = 0L
        main.findViewById<ImageView>(R.id.iv_bluetooth).performClick()
        until(20_000, "the device choice or a connection") {
            val choice = ShadowDialog.getLatestDialog() as? AlertDialog
            // Only a showing list dialog, the device choice, gets its OK pressed. Other dialogs
            // are left as they are.
            if (choice?.isShowing == true && choice.listView != null) choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Status 2 ends the wait even if no choice dialog ever appeared.
            states.contains(2)
        }
    }

    /** Connects the headband from the sleep tab and waits until EegService is ready (status 8). */
    fun connect(main: MainActivity): EegService {
        tapBluetooth(main)
        awaitStatus(8)
        return service
    }

    /**
     * states keeps every status since the rig was made, so a status reported before this call
     * satisfies it at once.
     */
    fun awaitStatus(status: Int, timeoutMs: Long = 60_000) = until(timeoutMs, "EegService status $status (had $states)") { states.contains(status) }

    override fun close() {
        // Teardown runs from the headband inward: the app's clients close before the backend stops
        // and redis-server is killed.
        headband.switchOff()
        // A failing destroy must not stop the rest of the teardown, which frees ports and the
        // redis process.
        runCatching { serviceController.destroy() }
        idle()
        RedisHelper.closeClient()
        // Robolectric drops the system's network callbacks after each test; the app's registration goes with them
        NetworkLiveData.removeObserver(RedisHelper.connectionListener)
        server.stop()
        redisProcess.destroy()
        // Waits for the exit so the process is gone before the next test starts its own.
        redisProcess.waitFor()
        // Cleared so the next test's rig sets its own port and password rather than reading these.
        listOf(RxHttp.BASE_URL_PROPERTY, "backend.redis.host", "backend.redis.port", "backend.redis.password").forEach(System::clearProperty)
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * Runs the main looper and its clock forward (100 ms a step) while background work (HTTP,
         * Redis, Rx timers) runs in real time, until [done] holds.
         */
        fun until(timeoutMs: Long, what: String, done: () -> Boolean) {
            // A real-time deadline: the looper's clock moves only through idleFor, so it cannot
            // time out a wait.
            val end = System.nanoTime() + timeoutMs * 1_000_000
            while (!done()) {
                if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what")
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // Each step moves the looper 100 ms but sleeps 25 ms, so the looper's clock runs
                // about 4 times faster than real time.
                Thread.sleep(25)
            }
        }
    }
}
