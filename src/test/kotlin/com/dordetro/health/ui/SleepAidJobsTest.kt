package com.dordetro.health.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.base.AppContext
import app.base.util.DateUtils
import app.social.MonitorPointManager
import app.sleep.element.ui.SleepElementDialog
import com.dordetro.health.R
import com.dordetro.health.comn.observer.AppLifecycleObserver
import com.dordetro.health.ui.activity.ContinuousSleepHelpActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
import com.dordetro.health.ui.activity.SleepHelpActivity
import com.dordetro.health.ui.activity.SleepHelpSettingsActivity
import com.dordetro.health.ui.fragment.DataFragment
import com.dordetro.health.ui.fragment.SleepHistoryReportFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testing.EegRig
import testing.EegRig.Companion.until
import testing.freshInstall
import java.io.File
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SleepAidJobsTest {
    private lateinit var rig: EegRig
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        freshInstall()
        rig = EegRig()
        // Media plays on Robolectric's player: the guide sound lasts 2 s, the looping tracks a day
        val guide = DataSource.toDataSource(rig.server.baseUrl() + "/files/background.mp3")
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource -> ShadowMediaPlayer.MediaInfo(if (source == guide) 2000 else 86_400_000, 0) }
    }

    @After
    fun tearDown() {
        // Undoes the scheduler handlers set in startSession or a test, so they do not reach the
        // next test.
        RxJavaPlugins.reset()
        rig.close()
    }

    /** Connects, taps "fall asleep" and opens the sleep-aid screen it starts; Rx timers then run on the looper's clock. */
    private fun startSession(): SleepHelpActivity {
        // Kept in a field: some tests use its tabs after the session screen opens.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rig.connect(main)
        // the waves are read every 2 s instead of 40 ms, so minutes on the looper's clock stay cheap
        (app.nordeza.NordeZaBinder.transform as app.eeg.transform.RedisTransform).waveIntervalMs = 2000
        // Zeroed before every click in these tests so each click counts, whatever the last one's
        // time.
        app.util.lastClickTime = 0L
        main.findViewById<Button>(R.id.btn_fall_sleep).performClick()
        var next: android.content.Intent? = null
        // The sleep-aid screen is started, not opened by hand: capture its intent as it appears.
        until(20_000, "the sleep-aid screen") { shadowOf(main).nextStartedActivity?.also { next = it } != null }
        assertEquals(SleepHelpActivity::class.java.name, next!!.component!!.className)
        // The backend records the session as started before the screen opens.
        assertEquals("start", rig.redis().use { it.get(rig.key("sleep_status")) })
        // From here Rx interval timers run on the main looper, so idleFor moves them.
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        return Robolectric.buildActivity(SleepHelpActivity::class.java, next).setup().get()
    }

    /**
     * n minutes of looper time in 10 s steps, e.g. minutes(5) is 30 steps; the 30 ms real sleeps
     * let the rig's real-time threads keep up.
     */
    private fun minutes(n: Int) = repeat(n * 6) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        Thread.sleep(30)
    }

    /**
     * The icon shows the state: the stop icon while music plays, the play icon when stopped.
     */
    private fun playIcon(activity: SleepHelpActivity) = shadowOf(activity.findViewById<ImageView>(R.id.iv_play_music).drawable).createdFromResId

    @Test
    fun aSessionPlaysMusicByStageAndEndsWithFeedbackAfterTenMinutes() {
        val activity = startSession()
        assertTrue(activity.sleepStartTime > 0)
        // the guide sound, then the stage poll: signal 60 is a light stage, its music plays
        until(30_000, "the stage music") { playIcon(activity) == R.drawable.bt_sleep_help_stop }
        // Dropping the signal to 10 moves to a stage whose music stops, as the next wait checks.
        rig.headband.signal = 10
        // the waves reach the backend in real time, the stage poll runs every 120 s of the looper's clock
        until(90_000, "the music stopped") { playIcon(activity) == R.drawable.bt_sleep_help_play }

        // Going to the background must leave the service with a foreground notification.
        AppLifecycleObserver().onBackground()
        EegRig.idle()
        assertNotNull(shadowOf(rig.service).lastForegroundNotification)

        // the screen reads the wall clock, which the looper does not move: the session began 11 minutes ago
        activity.sleepStartTime -= 11 * 60_000L
        app.util.lastClickTime = 0L
        activity.findViewById<Button>(R.id.btn_stop_sleep_help).performClick()
        EegRig.idle()
        val dialog = ShadowDialog.getLatestDialog() as SleepElementDialog
        val list = dialog.findViewById<RecyclerView>(R.id.rv_element_list)!!
        // Under Robolectric the list has no size in the dialog; measuring and laying it out gives
        // it a first row to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<TextView>(R.id.tv_sleep_element).performClick()
        EegRig.idle()
        app.util.lastClickTime = 0L
        dialog.findViewById<Button>(R.id.btn_submit)!!.performClick()
        until(20_000, "the session stored") { activity.isFinishing }
        until(10_000, "the sleep aid stopped") { rig.redis().use { it.get(rig.key("sleep_status")) } == "stop" }
    }

    /** The media players made from here on (the silent one, then the music one), throwing on a call from a wrong state as the platform's do. */
    private fun players() = ArrayList<MediaPlayer>().also { list ->
        ShadowMediaPlayer.setCreateListener { player, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE; list.add(player) }
    }

    @Test
    fun musicStoppedByHandStaysStoppedThroughTheStagePolls() {
        val players = players()
        val activity = startSession()
        until(30_000, "the looping stage music after the guide") { players.getOrNull(1)?.run { isLooping && isPlaying } == true }
        app.util.lastClickTime = 0L
        activity.findViewById<ImageView>(R.id.iv_play_music).performClick()
        // Five minutes spans at least two 120 s stage polls; none may restart the music.
        minutes(5)
        assertEquals(R.drawable.bt_sleep_help_play, playIcon(activity))
    }

    @Test
    fun aStageMusicAddressThePlayerRefusesIsSkippedAndTheNextStagePlays() {
        // Preparing stage 2's address throws, so that stage cannot play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(rig.server.baseUrl() + "/files/sleep_music_2.mp3"), IOException("unusable"))
        val players = players()
        startSession()
        val music = { players.getOrNull(1)?.let { shadowOf(it).state } }
        // Either state shows the address was tried and refused.
        until(60_000, "stage 2's address tried") { music() == ShadowMediaPlayer.State.IDLE || music() == ShadowMediaPlayer.State.ERROR }
        // A signal of 90 moves to stage 1; its music must still start on the same player.
        rig.headband.signal = 90
        until(90_000, "stage 1's music") { music() == ShadowMediaPlayer.State.STARTED }
    }

    /** Sessions on each of the last [days] days, stored as the backend keeps them. */
    private fun earlierSessions(days: Int) {
        // Reads the backend's stored sessions by reflection; exactly one account must exist.
        val accounts = rig.server.javaClass.getDeclaredField("accounts").apply { isAccessible = true }.get(rig.server) as Map<*, *>
        val account = accounts.values.single()!!
        @Suppress("UNCHECKED_CAST")
        val sleeps = account.javaClass.getDeclaredField("sleeps").apply { isAccessible = true }.get(account) as MutableList<LongArray>
        // Oldest first, one hour each: days = 2 adds sessions 48 h and 24 h before now.
        for (day in days downTo 1) {
            val start = System.currentTimeMillis() - day * 86_400_000L
            sleeps.add(longArrayOf(start, start + 3_600_000L))
        }
    }

    /** Taps stop on a session that began over 10 minutes ago and submits the feedback dialog without a pick. */
    private fun stopWithoutFeedback(activity: SleepHelpActivity) {
        app.util.lastClickTime = 0L
        activity.findViewById<Button>(R.id.btn_stop_sleep_help).performClick()
        EegRig.idle()
        val dialog = ShadowDialog.getLatestDialog() as SleepElementDialog
        app.util.lastClickTime = 0L
        dialog.findViewById<Button>(R.id.btn_submit)!!.performClick()
    }

    @Test
    fun aSessionUnderTenMinutesAsksAndConfirmingClosesTheScreen() {
        val activity = startSession()
        app.util.lastClickTime = 0L
        activity.findViewById<Button>(R.id.btn_stop_sleep_help).performClick()
        EegRig.idle()
        var hint = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.text_sleep_time_less_than_10_minutes_hint), hint.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Under 10 minutes a hint is shown: the negative button keeps the session, the positive
        // closes the screen.
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        EegRig.idle()
        assertFalse(activity.isFinishing)

        app.util.lastClickTime = 0L
        activity.findViewById<Button>(R.id.btn_stop_sleep_help).performClick()
        EegRig.idle()
        hint = ShadowDialog.getLatestDialog() as AlertDialog
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        EegRig.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun volumeAndARingingPhoneAreRecordedAndAThirdDayOpensTheMedalAndRefreshesTheReport() {
        earlierSessions(2)
        val activity = startSession()
        // From here the local app hides the app package in this test, so clicks go through
        // stopWithoutFeedback.
        val app = RuntimeEnvironment.getApplication()
        // the app reads the volume through the application it kept (the first of this test process)
        (AppContext.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100")
        EegRig.idle()
        val points = File(MonitorPointManager.monitorDir + MonitorPointManager.fileName)
        // 6 of 15 steps
        until(10_000, "the volume and call points") {
            // The volume point holds a percentage: 6 × 100 / 15 = 40.
            points.exists() && points.readLines().let { lines ->
                lines.any { "\"call_interrupted\"" in it } && lines.any { "\"volume_adjustment\"" in it && "\"volume\":40" in it }
            }
        }
        // the same level again and the call answered record nothing more
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        EegRig.idle()

        // Tab 2 holds the data page; it is opened before the stop so its report exists to be
        // refreshed.
        main.findViewById<com.app.base.ui.view.BottomNavView>(R.id.bottom_nav_view).performItemClick(2)
        EegRig.idle()
        val report = main.supportFragmentManager.fragments.filterIsInstance<DataFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SleepHistoryReportFragment>().single()
        // the session began yesterday evening: the refresh shows that day's report
        activity.sleepStartTime -= 25 * 3_600_000L
        stopWithoutFeedback(activity)
        var next: Intent? = null
        // Two earlier days plus this session make a third day, which opens the medal screen.
        until(20_000, "the medal screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        val medal = Robolectric.buildActivity(MedalDetailsActivity::class.java, next).setup().get()
        assertEquals("sleep 3天", medal.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(activity.isFinishing)
        until(10_000, "the report refreshed") {
            report.requireView().findViewById<TextView>(R.id.tv_date).text.toString() == DateUtils.formatDate(activity.sleepStartTime)
        }
        // Exactly one point each: the repeated level and the answered call added none.
        assertEquals(listOf(1, 1), listOf("volume_adjustment", "call_interrupted").map { name -> points.readLines().count { "\"$name\"" in it } })
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun aSecondDayInARowOpensTheStreakScreen() {
        // One earlier day plus this session make two days in a row.
        earlierSessions(1)

        val activity = startSession()
        // Set back 11 minutes so stop opens the feedback dialog, not the under-10-minutes hint.
        activity.sleepStartTime -= 11 * 60_000L
        stopWithoutFeedback(activity)
        var next: android.content.Intent? = null
        until(20_000, "the streak screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        val streak = Robolectric.buildActivity(ContinuousSleepHelpActivity::class.java, next).setup().get()
        assertEquals("2", streak.findViewById<TextView>(R.id.tv_days).text.toString())
    }

    @Test
    fun aLevelAnswerArrivingAfterTheSleepTabPausedStartsNoNewDetection() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        rig.connect(screen.get())
        // the emotion level is asked for 11 s on; the answer is held until the screen has paused
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        // 12 s passes the 11 s request, so its answer is waiting in the held scheduler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        screen.pause()
        // Later IO work runs normally again; only the answer already held is released after the
        // pause.
        RxJavaPlugins.setIoSchedulerHandler(null)
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        // the answer is shown, and no new detection overwrites it
        assertEquals("100", screen.get().findViewById<TextView>(R.id.tv_percentage).text.toString())
    }

    @Test
    fun sleepAidSettingsFromTheSettingsTabOpenTheSystemPageAndAreRemembered() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.bottom_nav_view).let { (it as com.app.base.ui.view.BottomNavView).performItemClick(3) }
        EegRig.idle()
        app.util.lastClickTime = 0L
        main.findViewById<View>(R.id.fl_sleep_help_setting).performClick()
        EegRig.idle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SleepHelpSettingsActivity::class.java.name, next.component!!.className)
        val settings = Robolectric.buildActivity(SleepHelpSettingsActivity::class.java, next).setup().get()
        app.util.lastClickTime = 0L
        // The battery setting opens the app's system page and stores "sleep_help_settings" = true.
        settings.findViewById<View>(R.id.tv_setting_battery_whitelist).performClick()
        EegRig.idle()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).nextStartedActivity.action)
        assertTrue(app.util.DensityUtils.getBoolean("sleep_help_settings", false))
    }
}
