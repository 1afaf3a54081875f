/*
 * Runs the sex monitor with a connected headband through its report, the first medal, the
 * screening photo upload and the quizzes, against the rig's server. Each test connects through
 * MainActivity and starts an RxClock, and every media source reports 2 s of playback, so the
 * monitor's music can play. monitor opens the screen and waits for its music, and stop taps stop
 * and picks a button in the dialog that follows. A report is offered only when startTime lies at
 * least three minutes in the past, so the tests move startTime back instead of waiting.
 */
package com.dordetro.health.ui

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.media.PhotoPicker
import app.social.UserSession
import com.app.base.net.RxHttp
import com.app.base.ui.view.BasicWebView
import com.app.base.ui.view.chart.LineChartView
import com.dordetro.health.R
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.been.UserInfo
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
import com.dordetro.health.ui.activity.ProfileActivity
import com.dordetro.health.ui.activity.SexMonitorActivity
import com.dordetro.health.ui.activity.SexReportActivity
import com.dordetro.health.ui.activity.SexTestActivity
import com.dordetro.health.ui.activity.SexTestDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import testing.EegRig
import testing.EegRig.Companion.until
import testing.RxClock
import testing.freshInstall
import testing.tap
import java.io.File
import java.net.URL

/** J36-J38: the sex monitor with the headband on, its report with the screening upload, the quizzes. */
@RunWith(RobolectricTestRunner::class)
class SexMonitorJobsTest {
    private lateinit var rig: EegRig
    private lateinit var clock: RxClock

    @Before
    fun setUp() {
        freshInstall()
        rig = EegRig()
        // Connected before any monitor opens, so monitoring starts with EEG available.
        rig.connect(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        clock = RxClock()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2_000, 0) }
    }

    @After
    fun tearDown() {
        clock.close()
        rig.close()
    }

    /** The profile as the settings tab loads it (a new account's sex is "1"). */
    private fun loadProfile() = UserSession.setUserInfo(
        RxHttp.get("https://www.app.example/app-web/user/myInfo").execute(UserInfo::class.java).data)

    private fun monitor(): SexMonitorActivity {
        val monitor = Robolectric.buildActivity(SexMonitorActivity::class.java, Intent()).setup().get()
        // The screen is usable once its media player is playing and the hint is shown.
        until(10_000, "the music playing") { monitor.mediaPlayer?.isPlaying == true }
        assertEquals(View.VISIBLE, monitor.findViewById<View>(R.id.tv_hint).visibility)
        return monitor
    }

    /**
     * After the tap, the chosen button of the latest dialog is clicked and the rig idles so the
     * reaction can run.
     */
    private fun stop(monitor: SexMonitorActivity, button: Int) {
        tap(monitor.findViewById(R.id.btn_stop_monitor))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        EegRig.idle()
    }

    @Test
    fun aSessionOverThreeMinutesEndsInItsReportWithTheChartTheFirstMedalAndAScreeningUpload() {
        loadProfile()
        val monitor = monitor()
        // sex "1" plays music type 2, served as a file
        assertEquals("music 2", monitor.findViewById<TextView>(R.id.tv_desc).text.toString())
        // The served file starts with the four-byte RIFF header of a WAV file.
        assertEquals("RIFF", URL(rig.server.baseUrl() + "/files/sex_music_2.wav").readBytes().copyOf(4).decodeToString())
        // A deadline 21 s ahead on the monotonic clock, so real EEG time passes for the report's
        // features.
        val end = System.nanoTime() + 21_000_000_000
        until(60_000, "EEG for two of the report's 10 s features") { System.nanoTime() > end }
        // Moving startTime back makes the session count as three minutes longer without waiting.
        monitor.startTime -= 180_000 // the session's wall-clock minutes
        stop(monitor, DialogInterface.BUTTON_POSITIVE) // the report
        until(10_000, "the report") { monitor.isFinishing }

        val next = shadowOf(monitor).nextStartedActivity
        assertEquals(SexReportActivity::class.java.name, next.component!!.className)
        val report = Robolectric.buildActivity(SexReportActivity::class.java, next).setup().get()
        val chart = report.findViewById<LineChartView>(R.id.lineCharView)
        // At least two chart points, one for each 10 s feature covered by the 21 s wait.
        until(10_000, "the feature chart") { chart.points.size >= 2 }
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.ll_report).visibility)
        // A second started activity: the report screen goes on to open the medal details.
        val medal = shadowOf(report).nextStartedActivity
        assertEquals(MedalDetailsActivity::class.java.name, medal.component!!.className)
        assertEquals("6", medal.getParcelableExtra<MedalInfo>("medal_info")!!.type)

        // screening: the permissions, then three photos from the picker, uploaded
        tap(report.findViewById(R.id.btn_sex_screening))
        val asked = shadowOf(report).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // Sends the permission result by hand; 0 is PERMISSION_GRANTED for each of the two
        // permissions.
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        val pick = shadowOf(report).nextStartedActivityForResult
        assertEquals(PhotoPicker.REQUEST_CODE, pick.requestCode)
        // Four small JPEG files in the report's cache directory, one more than the upload keeps.
        val photos = (1..4).map { i ->
            File(report.cacheDir, "picked_$i.jpg").apply {
                outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        }
        // All four URIs go in one ClipData, the form in which a multi-select result arrives.
        val clip = ClipData.newRawUri("photos", Uri.fromFile(photos[0])).apply { photos.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        // Returned as the answer to the picker's request, with RESULT_OK.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        until(10_000, "the upload") { ShadowToast.getTextOfLatestToast() == "上传成功！" }
        // up to three of the four picked photos are stored
        val stored = (0..3).map { runCatching { URL("${rig.server.baseUrl()}/files/${UserSession.userId}_pic_$it.jpg").readBytes() }.isSuccess }
        // Checks files 0 to 3 on the server: only the first three exist.
        assertEquals(listOf(true, true, true, false), stored)
    }

    /**
     * Without moving startTime, the positive button just finishes the screen and starts nothing.
     */
    @Test
    fun aSessionUnderThreeMinutesJustFinishes() {
        val monitor = monitor()
        stop(monitor, DialogInterface.BUTTON_POSITIVE)
        assertTrue(monitor.isFinishing)
        assertEquals(null, shadowOf(monitor).nextStartedActivity)
    }

    @Test
    fun aStopBeforeTheHeadbandServiceIsBoundOffersNoReport() {
        // a location permission refused: the screen never binds the headband's service, so monitoring never starts
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val monitor = Robolectric.buildActivity(SexMonitorActivity::class.java, Intent()).setup().get()
        tap(monitor.findViewById(R.id.btn_stop_monitor))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog says that the session was shorter than three minutes, even though monitoring
        // never began.
        assertEquals("本次检测时长低于3分钟\n无法为您生成报告", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /**
     * With the sex unset, the quiz button leads to the profile first; once the profile is loaded,
     * the male quiz opens and its page closes through the JavaScript bridge.
     */
    @Test
    fun theQuizAsksForTheSexFirstThenOpensAndItsPageClosesThroughTheBridge() {
        // An empty UserInfo leaves the sex unset.
        UserSession.setUserInfo(UserInfo())
        val monitor = monitor()
        monitor.startTime -= 180_000 // the session's wall-clock minutes
        stop(monitor, DialogInterface.BUTTON_NEGATIVE) // the quiz
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        EegRig.idle()
        assertEquals(ProfileActivity::class.java.name, shadowOf(monitor).nextStartedActivity.component!!.className)

        loadProfile()
        stop(monitor, DialogInterface.BUTTON_NEGATIVE)
        val quizzes = Robolectric.buildActivity(SexTestActivity::class.java, shadowOf(monitor).nextStartedActivity).setup().get()
        // Sex "1" hides the women's quiz section.
        assertEquals(View.GONE, quizzes.findViewById<View>(R.id.ll_sex_test_woman).visibility)
        tap(quizzes.findViewById(R.id.cl_sexless))
        val open = shadowOf(quizzes).nextStartedActivity
        assertTrue(open.getStringExtra("web_url")!!.endsWith("/MaleDesireTest.jsp"))
        val details = Robolectric.buildActivity(SexTestDetailsActivity::class.java, open).setup().get()
        val web = shadowOf(details.findViewById<BasicWebView>(R.id.web_view))
        assertEquals(open.getStringExtra("web_url"), web.lastLoadedUrl)
        // The bridge object is looked up under the name the details screen registers on its
        // WebView.
        val bridge = web.getJavascriptInterface("brainUpAndroid")
        // the page calls the bridge from the WebView's thread
        Thread { bridge.javaClass.getMethod("backTestMainPage", String::class.java).invoke(bridge, "done") }.apply { start(); join() }
        assertTrue(details.isFinishing)
    }
}
