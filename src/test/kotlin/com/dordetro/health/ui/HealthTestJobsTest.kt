/*
 * Walks the mental-health and brain-capacity tests from the main screen through their steps to the
 * report, and checks what the backend stored for the day. Each test starts with a connected
 * headband and an RxClock, so timed steps are moved forward with clock.advance instead of by
 * waiting. testScreen pauses the main screen and waits for the sleep tab to write "stop" to
 * wave_status; preTest then waits for the test screen's "start", and report follows the started
 * Intent into HealthReportActivity. The order matters: the test screen's own parse is only checked
 * for once the sleep tab's has stopped.
 */
package com.dordetro.health.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.base.util.DateUtils
import app.health.ui.adapter.BrainHealthExpandAdapter
import app.ui.calendar.WeekBar
import com.app.base.net.RxHttp
import com.app.base.ui.view.TabMenuLayout
import com.dordetro.health.R
import com.dordetro.health.been.BrainHealthCount
import com.dordetro.health.been.BrainHealthItem
import com.dordetro.health.been.BrainHealthReport
import com.dordetro.health.ui.activity.BrainCapacityTestActivity
import com.dordetro.health.ui.activity.HealthReportActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.MentalTestActivity
import com.dordetro.health.ui.fragment.EmotionTestFragment
import com.dordetro.health.ui.fragment.HearingTestFragment
import com.dordetro.health.ui.fragment.RetentionTestFragment
import com.dordetro.health.ui.fragment.SoundWaveTestFragment
import com.dordetro.health.ui.fragment.VisionTestFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Date
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import testing.EegRig
import testing.EegRig.Companion.until
import testing.RxClock
import testing.freshInstall
import testing.tap

/** J33-J35: the mental-health and brain-capacity tests, walked step by step to their report. */
@RunWith(RobolectricTestRunner::class)
class HealthTestJobsTest {
    /**
     * Connected in setUp, before any test screen opens, so the pre-test can find the EEG stream
     * running.
     */
    private lateinit var rig: EegRig
    private lateinit var clock: RxClock
    /**
     * Kept as a controller, not an activity, so testScreen can pause the main screen.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        freshInstall()
        rig = EegRig()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        rig.connect(main.get())
        clock = RxClock()
        // Every media source reports a 2,000 ms duration and no preparation delay, so the played
        // sounds can complete.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2_000, 0) }
    }

    @After
    fun tearDown() {
        // Closed before the rig.
        clock.close()
        rig.close()
    }

    /**
     * Casts the fragment currently in fl_container to the expected step; a mismatch fails with the
     * fragment actually shown.
     */
    private inline fun <reified T> FragmentActivity.step(): T =
        supportFragmentManager.findFragmentById(R.id.fl_container).let { it as? T ?: throw AssertionError("step is $it") }

    /** Picks an answer: "next" is enabled only then. */
    private fun pick(view: View, option: Int) {
        val menu = view.findViewById<TabMenuLayout>(R.id.tml_test_option)
        // Waits until the option at that index exists, since the options are added after the step
        // opens.
        until(30_000, "the options") { menu.childCount > option }
        assertEquals(View.VISIBLE, menu.visibility)
        assertFalse(view.findViewById<View>(R.id.btn_next_step).isEnabled)
        tap(menu.getChildAt(option))
        assertTrue(view.findViewById<View>(R.id.btn_next_step).isEnabled)
    }

    /**
     * Reads wave_status straight from Redis rather than from the app, so the checks see what the
     * parse side would read.
     */
    private fun waveStatus() = rig.redis().use { it.get(rig.key("wave_status")) }

    /** Opens a test from its Intent over the main screen, whose sleep tab stops its parse: the test screen starts its own. */
    private fun <A : FragmentActivity> testScreen(cls: Class<A>): ActivityController<A> {
        // Pausing the main screen makes its sleep tab stop its parse, which shows up as "stop"
        // under wave_status.
        main.pause()
        until(10_000, "the sleep tab's parse stopped") { waveStatus() == "stop" }
        return Robolectric.buildActivity(cls, Intent()).setup()
    }

    /** Taps the pre-test's start, waits for the monitoring state, and moves on. */
    private fun preTest(activity: FragmentActivity) {
        // The new screen must have written "start" before the pre-test is tapped.
        until(10_000, "the test screen's parse") { waveStatus() == "start" }
        val start = activity.findViewById<Button>(R.id.btn_start)
        tap(start)
        // The start button's text turning into the next-step label marks the monitoring state.
        until(10_000, "the monitoring state") { start.text == activity.getString(R.string.next_step) }
        assertEquals(activity.getString(R.string.test_monitoring), activity.findViewById<TextView>(R.id.tv_test_hint).text)
        clock.sleep(5_000) // the EEG recorded during the test
        tap(start)
    }

    private fun report(from: FragmentActivity): HealthReportActivity {
        // nextStartedActivity removes the Intent from the shadow's queue, so report can be read
        // only once per started activity.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(HealthReportActivity::class.java.name, intent.component!!.className)
        assertTrue(from.isFinishing)
        val report = Robolectric.buildActivity(HealthReportActivity::class.java, intent).setup().get()
        // The share button is enabled only once the report has loaded.
        until(10_000, "the report") { report.findViewById<View>(R.id.iv_share).isEnabled }
        return report
    }

    private fun adapter(report: HealthReportActivity) =
        report.findViewById<RecyclerView>(R.id.rv_health_report).adapter as BrainHealthExpandAdapter

    /** The report the backend stored today for the test type, as the week bar asks for it. */
    private fun dayReport(type: Int): BrainHealthReport =
        RxHttp.get("https://www.health-report.example/report-web/brainTest/getUserDayMusicTest")
            .addParam("day", DateUtils.formatDate(Date())).addParam("type", type)
            .execute(BrainHealthReport::class.java).data

    /**
     * Passes through hearing, vision, emotion, retention and sound wave in order, then checks the
     * stored day report and the report screen's header.
     */
    @Test
    fun mentalTestWalksItsFiveStepsToTheReport() {
        val screen = testScreen(MentalTestActivity::class.java)
        val test = screen.get()
        preTest(test)

        val hearing = test.step<HearingTestFragment>().requireView()
        tap(hearing.findViewById(R.id.iv_play))
        pick(hearing, 2) // "< 4": a wrong answer
        tap(hearing.findViewById(R.id.btn_next_step))

        val vision = test.step<VisionTestFragment>().requireView()
        tap(vision.findViewById(R.id.ll_play))
        // Advances the RxClock past the vision clip before an answer can be picked.
        clock.advance(15_000)
        pick(vision, 1)
        tap(vision.findViewById(R.id.btn_next_step))

        test.step<EmotionTestFragment>().requireView().let { tap(it.findViewById(R.id.ll_play)) }
        clock.advance(10_000)
        clock.advance(3_000) // moves on by itself

        val retention = test.step<RetentionTestFragment>().requireView()
        tap(retention.findViewById(R.id.ll_play))
        // Advanced one second at a time, eight times, rather than in a single jump.
        repeat(8) { clock.advance(1_000) }
        pick(retention, 2) // the order shown
        tap(retention.findViewById(R.id.btn_next_step))
        // The hearing and vision results recorded on the activity before the fifth step.
        assertEquals(3 to 2, test.mentalHealthInfo.tjjc to test.mentalHealthInfo.sjjc)
        assertTrue(test.findViewById<View>(R.id.tv_step_fifth).isSelected)

        val wave = test.step<SoundWaveTestFragment>().requireView()
        tap(wave.findViewById(R.id.iv_play))
        // The screen finishes by itself once the sound wave has played.
        until(30_000, "the sound wave played out") { test.isFinishing }

        val report = report(test)
        val stored = dayReport(1)
        // Type 1 is the mental test's report, as sent to dayReport.
        assertEquals(listOf(3, 2, 3), listOf(stored.tjjc, stored.sjjc, stored.jyljc))
        assertTrue(stored.dataList!!.size >= 3)
        // the wrong hearing answer is abnormal: first in the list, after the abnormal count, and named in the header
        val items = stored.mentalHealthInfo
        // Only BrainHealthItem entries are counted; the list also holds a BrainHealthCount first.
        assertEquals(9, items.count { it is BrainHealthItem })
        assertEquals(false, (items[0] as BrainHealthCount).isNormal)
        val hearingItem = items[1] as BrainHealthItem
        assertEquals("迟钝", hearingItem.status)
        val header = adapter(report).header!!
        assertEquals("${hearingItem.name} | 迟钝", header.findViewById<TextView>(R.id.tv_hint_item).text.toString())
        // The adapter shows more rows than the stored items, so there are rows besides the items
        // themselves.
        assertTrue(adapter(report).itemCount > items.size)
        // the parse stops with the test screen; a severe depression reading is listed as abnormal
        screen.destroy()
        until(10_000, "the parse stopped") { waveStatus() == "stop" }
        // Changed on the stored copy only; mentalHealthInfo is read again afterwards, so it
        // reflects the new value.
        stored.depressState = 30f
        // The item is found by its name, read from a string resource on the report screen.
        assertFalse(stored.mentalHealthInfo.filterIsInstance<BrainHealthItem>().first { it.name == report.getString(2131689781) }.isNormal)
    }

    /**
     * Runs the brain-capacity pre-test and its single sound-wave step, then reloads the day from
     * the week bar.
     */
    @Test
    fun brainCapacityTestGoesFromThePreTestToItsReportAndTheWeekBarLoadsADay() {
        val test = testScreen(BrainCapacityTestActivity::class.java).get()
        preTest(test)
        // On this screen the sound-wave fragment sits in fl_toolbar, not in fl_container, so
        // step() is not used.
        val wave = test.supportFragmentManager.findFragmentById(R.id.fl_toolbar) as SoundWaveTestFragment
        tap(wave.requireView().findViewById(R.id.iv_play))
        until(30_000, "the sound wave played out") { test.isFinishing }

        val report = report(test)
        val items = dayReport(2).brainCapacityInfo
        // Type 2 is the brain-capacity report, which holds 16 items.
        assertEquals(16, items.count { it is BrainHealthItem })
        val adapter = adapter(report)
        val rows = adapter.itemCount
        assertTrue(rows > items.size)

        // today's tab on the week bar loads the day's report again
        adapter.setItems(mutableListOf())
        val week = adapter.header as WeekBar
        // Taps the tab that is already selected, today's.
        tap(week.findViewById<TabMenuLayout>(R.id.tml_week).getChildAt(week.selectedIndex))
        until(10_000, "the day's report") { adapter.itemCount == rows }
    }

    /**
     * Opens the report with no test taken, expects the error dialog and share disabled, then
     * starts a test on the backend and retries.
     */
    @Test
    fun aReportWithoutATestShowsTheErrorDialogAndItsRetryLoadsIt() {
        val report = Robolectric.buildActivity(HealthReportActivity::class.java,
            Intent().putExtra("health_test_type", 2)).setup().get()
        until(10_000, "the error dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertFalse(report.findViewById<View>(R.id.iv_share).isEnabled)

        // a test starts (as the pre-test does), then the user retries
        RxHttp.get("https://www.healthapp.example/health-web/brainTest/testStartTime").execute(Any::class.java)
        // the headband's EEG reaches the backend in real time
        val started = System.currentTimeMillis()
        // Waits on the real clock, not the RxClock, because the EEG upload runs in real time.
        until(30_000, "3 s of EEG") { System.currentTimeMillis() - started > 3_000 }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until(10_000, "the report") { report.findViewById<View>(R.id.iv_share).isEnabled }
    }
}
