/*
 * Robolectric tests that drive the headband from the main screen through connection, the impedance
 * test, the live EEG stream, lost links and Redis failures, all against an EegRig. setUp gives
 * each test a fresh install and a new rig, and tearDown closes it, so no connection, command log
 * or status history carries over between tests. The app works on background threads, so the tests
 * wait for each outcome with until or awaitStatus and a time limit rather than sleeping for a
 * fixed time. The rig's headband records the commands and descriptor writes it receives and can be
 * switched to not worn or silent while a test runs.
 */
package com.dordetro.eeg

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.net.ConnectivityManager
import app.ble.config.AppConfig
import app.eeg.transform.RedisHelper
import app.network.live.NetworkLiveData
import app.nordeza.MonitorState
import app.nordeza.NordeZaCallback
import com.app.base.ui.view.Toolbar
import android.widget.ImageView
import android.widget.LinearLayout
import app.melrezo.ImpTestDialog
import com.app.base.ui.view.chart.MoveLineChartView
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MainActivity
import headband.Headband
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import testing.EegRig
import testing.EegRig.Companion.until
import testing.freshInstall
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HeadbandJobsTest {
    /**
     * Rebuilt before every test: its headband's command log, impedance values and flags start from
     * their defaults each time.
     */
    private lateinit var rig: EegRig

    @Before
    fun setUp() {
        freshInstall()
        rig = EegRig()
    }

    @After
    fun tearDown() = rig.close()

    /**
     * setup() runs the activity through create, start and resume, and each call builds a new
     * MainActivity instance.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Drives the full first connection from a Bluetooth tap to chart values, the emotion level and
     * the battery icon.
     */
    @Test
    fun connectFromTheSleepTabPassesImpedanceAndShowsLiveEmotion() {
        val main = main()
        rig.tapBluetooth(main)
        // Once status 7 is reached, the latest dialog is expected to be the impedance test, so the
        // descriptor writes are checked at this point.
        rig.awaitStatus(7)
        // notifications on: the client configuration only, not the read-only user description
        assertEquals(listOf(Headband.CCCD), rig.headband.descriptorWrites)
        val dialog = ShadowDialog.getLatestDialog() as ImpTestDialog
        // all five electrodes pass: the test closes itself
        rig.awaitStatus(8)
        assertFalse(dialog.isShowing)
        until(10_000, "the EEG stream") { rig.headband.commands.contains("b") }
        // Only the order of first appearances is compared: filter drops states above 8, distinct
        // keeps each state once at its first position, and take(6) cuts the rest, so
        // 1,1,2,4,5,7,8,9 yields 1,2,4,5,7,8.
        assertEquals(listOf(1, 2, 4, 5, 7, 8), rig.states.filter { it <= 8 }.distinct().take(6))

        val chart = main.findViewById<MoveLineChartView>(R.id.line_chart)
        until(20_000, "wave values on the chart") { chart.pointList.isNotEmpty() }
        // emotion 60 is over the chart's ±0.4 scale: its trace is cut at 86% of the half height
        assertEquals(chart.centerY * (1 - chart.usableRatio), chart.calcYPosition(chart.pointList.last()), 1f)
        val level = main.findViewById<LinearLayout>(R.id.ll_emotion)
        // Waits until any of the four level views is selected, before checking which one it is.
        until(30_000, "the emotion level") { (0..3).any { level.getChildAt(it).isSelected } }
        // signal 60 on every sample: emotion 60 of 100, the third of four levels
        assertTrue(level.getChildAt(2).isSelected)
        val icon = main.findViewById<ImageView>(R.id.iv_bluetooth)
        // The icon counts as updated once its drawable was created from the fifth entry of
        // AppConfig.imageResIds.
        until(20_000, "the battery level icon") { shadowOf(icon.drawable).createdFromResId == AppConfig.imageResIds[4] }
    }

    /**
     * Starts the impedance test, then the wave poll, then stopAndReset, so the asynchronous
     * impedance stop runs last; wave callbacks must still arrive after it.
     */
    @Test
    fun stoppingTheImpedanceTestKeepsTheWavePollThatStartedAfterIt() {
        val service = rig.connect(main())
        val waves = AtomicInteger()
        service.registerCallback(object : NordeZaCallback {
            override fun onWaveData(waveList: List<Float>) {
                waves.incrementAndGet()
            }
        })
        runBlocking {
            assertTrue(service.impDevice.startImpTest())
            // the first value the new wave poll reads is an empty list
            rig.redis().use { it.lpush(rig.key("wave_data"), "[]") }
            assertTrue(service.startParseWave())
            // the impedance stop that EegService launches on "stop" lands after the wave start
            service.stopAndReset()
        }
        // Lets the stop launched by stopAndReset run before counting begins.
        EegRig.idle()
        // Zeroed here so only wave callbacks that arrive after the impedance stop are counted.
        waves.set(0)
        until(20_000, "wave data after the impedance stop") { waves.get() > 0 }
    }

    /**
     * With the headband no longer answering, the command must be sent again; a disconnect followed
     * by a reset must then leave no uncaught exception on any thread.
     */
    @Test
    fun afterADisconnectAnUnansweredCommandGoesOutAgainAndAResetDoesNotCrash() {
        val main = main()
        val service = rig.connect(main)
        // From here on the headband records commands but does not answer them.
        rig.headband.silent = true
        service.sendCommand("b")
        // At least two "b" entries mean the unanswered command went out a second time.
        until(10_000, "the unanswered command") { rig.headband.commands.count { it == "b" } >= 2 }
        // Zeroes the app-wide last-click time before the tap, so an earlier click does not affect
        // whether this one is handled.
        app.util.lastClickTime = 0L
        main.findViewById<ImageView>(R.id.iv_bluetooth).performClick()
        EegRig.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Status 3 is awaited after confirming the disconnect dialog.
        rig.awaitStatus(3)
        // Synchronized because the default handler can be called from any thread that dies with an
        // uncaught exception.
        val crashes = Collections.synchronizedList(ArrayList<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // a reset once the stop has cleared the Redis credentials
            service.impDevice.startParseService()
            rig.states.clear()
            rig.headband.commands.clear()
            rig.tapBluetooth(main)
            until(60_000, "the EEG stream again") { rig.headband.commands.contains("b") }
        } finally {
            // Restored in finally so a failed wait does not leave the capturing handler in place
            // for later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Comparing against an empty list puts every captured throwable in the failure message.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /**
     * Fills RedisHelper's executor queue behind a blocked worker and expects the queued status set
     * to come back with "queue full" instead of hanging.
     */
    @Test
    fun aStatusSetDroppedFromAFullPushQueueReturns() {
        val result = CompletableFuture<String>()
        synchronized(RedisHelper.jlLock) {
            // the one worker held on a push, as on a slow link; the set, then 200 pushes behind it
            RedisHelper.async(rig.key("raw_data"), "0")
            // The worker counts as held once one task is active and nothing is waiting, so the
            // next submission is the first entry in the queue.
            until(5_000, "the worker busy") { RedisHelper.executor.activeCount == 1 && RedisHelper.executor.queue.isEmpty() }
            // setValue does not return until its task has been handled, so it runs on a daemon
            // thread and hands its return value to the future.
            thread(isDaemon = true) { result.complete(RedisHelper.setValue(rig.key("wave_status"), "start")) }
            // The set must be the only queued task before the 200 pushes go in behind it.
            until(5_000, "the set queued") { RedisHelper.executor.queue.size == 1 }
            repeat(200) { RedisHelper.async(rig.key("raw_data"), "0") }
        }
        // The lock is released once the synchronized block ends; the set's answer is then awaited
        // for at most 10 seconds.
        assertEquals("queue full", result.get(10, TimeUnit.SECONDS))
    }

    /**
     * One electrode above the limit keeps its indicator hidden and the flow short of status 8;
     * closing the dialog from its toolbar must still send "Z".
     */
    @Test
    fun anElectrodeOverTheLimitStaysDarkAndClosingTheTestSendsStop() {
        // Only the electrode at index 2 reports 1500; the other four keep the rig's values, which
        // pass in the first test.
        rig.headband.impedance[2] = 1500
        val main = main()
        rig.tapBluetooth(main)
        rig.awaitStatus(7)
        val dialog = ShadowDialog.getLatestDialog() as ImpTestDialog
        until(20_000, "electrodes 1, 2, 4, 5 lit") {
            listOf(R.id.iv_imp_270, R.id.iv_imp_315, R.id.iv_imp_45, R.id.iv_imp_90).all { dialog.findViewById<View>(it).visibility == View.VISIBLE }
        }
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iv_imp_0).visibility)
        assertFalse(rig.states.contains(8))
        // Calls the toolbar's navigation listener directly, passing the toolbar itself as the
        // clicked view.
        dialog.findViewById<Toolbar>(R.id.toolbar).navigationClickListener!!.onClick(dialog.findViewById(R.id.toolbar))
        assertFalse(dialog.isShowing)
        until(10_000, "the stop command") { rig.headband.commands.contains("Z") }
    }

    /**
     * Covers the not-worn warning, reconnection after silence and a disconnect offered by tapping
     * the icon, in that order on one connection.
     */
    @Test
    fun notWornShowsTheWarningASilentHeadbandIsReconnectedAndTappingOffersDisconnect() {
        val main = main()
        rig.connect(main)
        rig.headband.worn = false
        until(30_000, "the not-worn warning") { MonitorState.dialog?.isShowing == true }
        rig.headband.worn = true
        // The warning counts as closed only when MonitorState drops its dialog to null, not merely
        // when the dialog is hidden.
        until(30_000, "the warning closed") { MonitorState.dialog == null }

        rig.headband.silent = true
        // A second entry in the device's GATT list means the app opened a new connection after the
        // silence.
        until(60_000, "a new connection after 12 s of silence") { shadowOf(rig.headband.device).bluetoothGatts.size == 2 }
        // Exactly two "b" commands: one from the first connection and one from the new one.
        until(30_000, "the EEG stream again") { rig.headband.commands.count { it == "b" } == 2 }

        app.util.lastClickTime = 0L
        main.findViewById<ImageView>(R.id.iv_bluetooth).performClick()
        EegRig.idle()
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rig.awaitStatus(3)
        // After the disconnect the current GATT must be closed, not just disconnected.
        assertTrue(shadowOf(rig.headband.gatt).isClosed)
    }

    /**
     * Sends onLost and then onAvailable to the app's network callbacks and checks that Redis reads
     * pause and then resume on new clients.
     */
    @Test
    fun aLostNetworkPausesRedisAndItsReturnRebuildsTheClients() {
        rig.connect(main())
        // Stores a value beforehand so a read after reconnecting can prove the new clients reach
        // the same server.
        rig.redis().use { it.set(rig.key("probe"), "here") }
        // the system's default-network callbacks, as the app registered them
        val manager = NetworkLiveData::class.java.getDeclaredField("connectivityManager").apply { isAccessible = true }.get(NetworkLiveData) as ConnectivityManager
        val callbacks = shadowOf(manager).networkCallbacks
        assertTrue(callbacks.isNotEmpty())
        val network = ShadowNetwork.newInstance(1)
        // Every registered callback gets onLost for the same network.
        callbacks.forEach { it.onLost(network) }
        until(5_000, "the link paused") { !RedisHelper.networkConnected }
        // While the link is paused, getValue returns a status string made of the two flags instead
        // of the stored value.
        assertEquals("networkConnected=false, isClose=false", RedisHelper.getValue(rig.key("probe")))

        // Kept by reference so the wait below can tell the clients were replaced, not reused.
        val before = RedisHelper.jsClient to RedisHelper.jlClient
        callbacks.forEach { it.onAvailable(network) }
        // Identity comparison: both clients must be new objects before the read is tried again.
        until(10_000, "both clients rebuilt") { RedisHelper.jsClient !== before.first && RedisHelper.jlClient !== before.second }
        assertTrue(RedisHelper.networkConnected)
        assertEquals("here", RedisHelper.getValue(rig.key("probe")))
    }
}
