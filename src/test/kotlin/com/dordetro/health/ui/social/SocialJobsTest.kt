/*
 * Drives the app's social features end to end under Robolectric, against a BackendServer started
 * for each test on a free port. It covers sharing from the main screen and from a medal page, the
 * push token sent with requests, foreground and background changes, monitor point files and their
 * upload, and the image gallery. Each test starts from freshInstall, signed in by phone, with the
 * app's base URL set to the server and the needed permissions granted; @After clears the URL and
 * stops the server. Most checks count what the app wrote to the point file through points(),
 * before and after an action. They wait with idleUntil because results arrive from background
 * work.
 */
package com.dordetro.health.ui.social

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.sleep.element.ui.SharePopup
import app.social.MonitorPointManager
import app.social.PushManager
import app.social.UserSession
import app.ui.model.GalleryImage
import app.util.registerLocalReceiver
import backend.BackendServer
import com.app.base.net.RxHttp
import com.app.base.ui.activity.ActivityImageGallery
import com.app.base.ui.view.BottomNavView
import com.dordetro.health.R
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.been.UserInfo
import com.dordetro.health.ui.activity.FeedbackActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.forgetFileProviderRoots
import testing.freshInstall
import testing.idleUntil
import testing.processInBackground
import testing.ShadowMediaStoreImages
import testing.signInByPhone
import testing.tap
import java.io.File

/** Sharing, push, monitor points and their upload, the image gallery. */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, on a free
     * port (0) and with one-hour tokens, started as soon as the instance is made.
     */
    private val server = BackendServer(0, 3_600_000).start()
    private val app = org.robolectric.RuntimeEnvironment.getApplication()

    @Before
    fun signedIn() {
        // freshInstall must come before the sign-in below, because it clears the stored settings
        // and session that signInByPhone then fills again.
        freshInstall()
        // FileProvider caches its roots statically, so without this, paths built through it would
        // resolve against the previous test's app directories.
        forgetFileProviderRoots()
        // This has to be set before signInByPhone sends its first request, or that request would
        // not reach this test's server.
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
        signInByPhone(server, "13700000001")
        // The point file that points() reads lives in this directory, and it is made up front so
        // points can be written from the first event on.
        File(MonitorPointManager.monitorDir).mkdirs()
        // the phone's ANDROID_ID, which the app reads through Settings.System (forwarded to Secure on a phone, not by Robolectric)
        android.provider.Settings.System.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun stop() {
        System.clearProperty(RxHttp.BASE_URL_PROPERTY)
        server.stop()
    }

    /**
     * Returns every line of the point file that names pointName [name]. An absent file gives an
     * empty list, so a count taken before the first point is 0.
     */
    private fun points(name: String) = File(MonitorPointManager.monitorDir + MonitorPointManager.fileName).takeIf { it.exists() }
        ?.readLines().orEmpty().filter { it.contains("\"pointName\":\"$name\"") }

    /**
     * Registers a package named [client] with Robolectric's package manager, so the app's check
     * for an installed share client finds it.
     */
    private fun install(client: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = client })

    private fun sharePopup(): SharePopup {
        // The popup appears only after posted work runs, so the looper is idled until the latest
        // dialog is a SharePopup that is showing.
        idleUntil { (ShadowDialog.getLatestDialog() as? SharePopup)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as SharePopup
    }

    @Test
    fun shareTheAppChecksTheClientThenSharesAndRecordsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 3 of the bottom navigation is the tab whose screen holds fl_share.
        main.findViewById<BottomNavView>(R.id.bottom_nav_view).getChildAt(3).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val before = points("share").size
        tap(main.findViewById(R.id.fl_share))
        sharePopup().findViewById<View>(R.id.fl_we_chat)!!.performClick()
        // With no client package installed, the choice stops at a toast.
        assertEquals("当前设备未安装微信客户端！", ShadowToast.getTextOfLatestToast())
        // The refused choice also records no share point.
        assertEquals(before, points("share").size)

        // Once the client's package is installed, the same popup's moments choice goes through.
        install("com.tencent.mm")
        tap(main.findViewById(R.id.fl_share))
        val popup = sharePopup()
        popup.findViewById<View>(R.id.fl_we_chat_moment)!!.performClick()
        // Both the success toast and the new point come from background work, so the wait checks
        // them together.
        idleUntil { ShadowToast.getTextOfLatestToast() == "分享成功" && points("share").size == before + 1 }
        assertFalse(popup.isShowing)
        // The point's content carries channel 2 for the moments choice and source "app" for a
        // share started from this screen.
        assertTrue(points("share").last().contains("\"content\":{\"channel\":2,\"source\":\"app\""))
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun aHeldMedalIsSharedAsAPictureOfItsPage() {
        install("com.tencent.mobileqq")
        // The test expects this medal to count as held, so that its button reads text_use and
        // opens the share popup.
        val medal = MedalInfo("Sleep aid 3", server.baseUrl() + "/files/sleep_medal_1.png", "1", "1", "3", null, 1)
        val details = Robolectric.buildActivity(MedalDetailsActivity::class.java,
            Intent(app, MedalDetailsActivity::class.java).putExtra("medal_info", medal)).setup().get()
        assertEquals(details.getString(R.string.text_use), details.findViewById<TextView>(R.id.btn_to_obtain).text.toString())
        tap(details.findViewById(R.id.btn_to_obtain))
        // The count is taken after the tap that opened the popup, so only the point of the share
        // choice below is counted.
        val before = points("share").size
        sharePopup().findViewById<View>(R.id.fl_qq)!!.performClick()
        idleUntil { points("share").size == before + 1 }
        // Channel 3 with source medal_details tells this choice and screen apart from the main
        // screen's share.
        assertTrue(points("share").last().contains("\"channel\":3,\"source\":\"medal_details\""))
    }

    @Test
    fun pushRegistersAtStartAndItsDeviceTokenGoesWithEveryRequest() {
        // The wait treats the text "null" as meaning no token has arrived yet.
        idleUntil { PushManager.deviceToken != "null" }
        // A success code from the test server's envelope shows the request was sent to it.
        assertEquals("0000", RxHttp.get("https://www.app.example/web/user/myInfo").execute(UserInfo::class.java).code)
        // lastParams holds the parameters of the last request the server parsed. The token must
        // therefore have been added as clientid by the app, since this request does not set it.
        assertEquals(PushManager.deviceToken, server.lastParams["clientid"])
    }

    @Test
    fun foregroundAndBackgroundAreRecordedAndReachTheSleepAidReceiver() {
        // Puts the process back in the background, so starting the screen below counts as a move
        // to the foreground.
        processInBackground()
        val told = mutableListOf<Boolean>()
        app.registerLocalReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                told += intent.getBooleanExtra("setForegroundService", false)
            }
        }, "com.dordetro.health.action.ACTION_SET_FOREGROUND_SERVICE")
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        // The receiver gets false when the app comes to the foreground.
        idleUntil { told.lastOrNull() == false }
        screen.pause().stop()
        // ProcessLifecycleOwner reports the stop only after a short delay, so the looper's clock
        // is moved one second past it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        idleUntil { told.lastOrNull() == true && points("app_process_status").lastOrNull()?.contains("\"isForeground\":false") == true }
        assertTrue(points("app_process_status").last().contains("\"userId\":\"${UserSession.userId}\""))
    }

    @Test
    fun olderPointFilesAreZippedAndUploadedAndAFailedUploadKeepsTheZip() {
        // A point file other than the one the app is writing, which the upload step is expected to
        // pick up.
        val older = File(MonitorPointManager.monitorDir, "point1000.txt")
        older.writeText("{\"pointName\":\"share\"}\n")
        // The test expects message 102 to zip and upload such files, leaving an object under
        // example-log/<userId>/ and neither the txt nor the zip behind.
        MonitorPointManager.handler.sendEmptyMessage(102)
        idleUntil(15000) { server.files.keys.any { it.startsWith("example-log/${UserSession.userId}/") } && !File(MonitorPointManager.monitorDir, "point1000.zip").exists() }
        assertFalse(older.exists())

        File(MonitorPointManager.monitorDir, "point2000.txt").writeText("{\"pointName\":\"share\"}\n")
        // Nothing listens on port 1 of the loopback, so requests through RxHttp's base URL fail
        // and the upload cannot finish.
        System.setProperty(RxHttp.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        MonitorPointManager.handler.sendEmptyMessage(102)
        idleUntil(30000) { File(MonitorPointManager.monitorDir, "point2000.zip").exists() && !File(MonitorPointManager.monitorDir, "point2000.txt").exists() }
        // Waits three more seconds so that a late removal of the kept zip would still be caught by
        // the check below.
        Thread.sleep(3000)
        assertTrue(File(MonitorPointManager.monitorDir, "point2000.zip").exists())
    }

    @Test
    @Config(shadows = [ShadowMediaStoreImages::class])
    fun galleryPagesUrlDrawableAndFileImagesTogglesLikeAndSavesThePicture() {
        // The file image reuses the server's 64x48 PNG bytes, so it decodes just as the URL image
        // does.
        val file = File(app.cacheDir, "photo.png").apply { writeBytes(server.files["gallery.png"]!!) }
        // The three pages cover three kinds of source: an http URL, a drawable id written as text,
        // and a file path.
        val images = arrayListOf(
            GalleryImage().apply { url = server.baseUrl() + "/files/gallery.png"; title = "Night"; likeCount = 5 },
            GalleryImage().apply { url = R.drawable.ic_medal_default.toString() },
            GalleryImage().apply { url = file.path; desc = "Morning" })
        val intent = Intent(app, ActivityImageGallery::class.java).putParcelableArrayListExtra(ActivityImageGallery.INTENT_EXTRA_IMAGES, images)
            .putExtra(ActivityImageGallery.INTENT_EXTRA_SHOW_LIKE, true).putExtra(ActivityImageGallery.INTENT_EXTRA_SHOW_SAVE, true)
        val gallery = Robolectric.buildActivity(ActivityImageGallery::class.java, intent).setup().get()
        assertEquals("1 / 3", gallery.indicatorText.text.toString())
        tap(gallery.likeText)
        // Liking adds one to likeCount, so 5 becomes 6.
        assertEquals("6", gallery.likeText.text.toString())
        tap(gallery.saveText)
        idleUntil(10000) { ShadowToast.getTextOfLatestToast() == "Save Successful" }
        val saved = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name)).listFiles()!!
        // ShadowMediaStoreImages records each path the app hands to the media store, so the saved
        // .jpg files must be exactly the ones inserted.
        assertEquals(saved.filter { it.name.endsWith(".jpg") }.map { it.path }, ShadowMediaStoreImages.inserted)
        gallery.imagePager.currentItem = 2
        assertEquals("3 / 3", gallery.indicatorText.text.toString())
        assertEquals("Morning", gallery.subDescText.text.toString())
        gallery.onBackPressed()
        // The like must survive the way back: the result Intent carries the images, with the first
        // one liked and counted at 6.
        val back = shadowOf(gallery).resultIntent.getParcelableArrayListExtra<GalleryImage>(ActivityImageGallery.INTENT_EXTRA_IMAGES)!!
        assertTrue(back[0].liked && back[0].likeCount == 6)
    }
}
