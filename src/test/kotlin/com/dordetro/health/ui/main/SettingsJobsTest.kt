/*
 * Exercises the settings tab and each screen its rows open, starting from a signed-in main screen.
 * settingsTab builds MainActivity, switches to tab 3 and waits for the profile name. next and
 * forResult pull the started Intents from a shadow activity and build the target screen from them.
 * Results are handed back by hand with receiveResult, in the order the app would receive them.
 * After each test, freshInstall runs again so stored switch settings do not reach the next test.
 */
package com.dordetro.health.ui.main

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.social.PushManager
import app.social.SettingManager
import app.social.UserSession
import app.util.DensityUtils
import backend.BackendServer
import com.app.base.net.RxHttp
import com.app.base.ui.view.BottomNavView
import com.app.base.ui.view.ClearEditText
import com.app.base.ui.view.CustomSwitchCompat
import com.dordetro.health.R
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.been.UserInfo
import com.dordetro.health.ui.activity.AboutAppActivity
import com.dordetro.health.ui.activity.EditNicknameActivity
import com.dordetro.health.ui.activity.FeedbackActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.MedalDetailsActivity
import com.dordetro.health.ui.activity.MedalListActivity
import com.dordetro.health.ui.activity.ProfileActivity
import com.dordetro.health.ui.activity.ResetPwdActivity
import com.dordetro.health.ui.activity.SleepHelpSettingsActivity
import com.dordetro.health.ui.activity.WebViewActivity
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
import org.robolectric.shadows.ShadowToast
import testing.forgetFileProviderRoots
import testing.freshInstall
import testing.idleUntil
import testing.signInByPhone
import testing.startedScreens
import testing.tap
import testing.viewsUnder
import java.io.File

/** The settings tab and the screens its rows open, each started from the tab as a signed-in user would. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val server = BackendServer(0, 3_600_000).start()
    /**
     * A new account shows its phone number as its name until a nickname is set, so the same value
     * is used to sign in and to detect that the profile has loaded.
     */
    private val phone = "13900000002"
    /**
     * Set only by settingsTab, so each test calls it before touching main.
     */
    private lateinit var main: MainActivity

    @Before
    fun signedIn() {
        freshInstall()
        forgetFileProviderRoots()
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
        signInByPhone(server, phone)
    }

    @After
    fun stop() {
        System.clearProperty(RxHttp.BASE_URL_PROPERTY)
        server.stop()
        // the switches' settings outlive the test in SettingManager, which the next start reads
        freshInstall()
    }

    private fun settingsTab(): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavView>(R.id.bottom_nav_view).getChildAt(3).performClick()
        // Waits for the profile request to fill the name, since the tab loads it asynchronously.
        idleUntil { main.findViewById<TextView>(R.id.tv_user_name)?.text == phone }
        startedScreens(main)
        return main.findViewById(R.id.fl_user_info)
    }

    private fun <T : Activity> next(cls: Class<T>, from: Activity = main): T {
        // Earlier Intents for other screens are drained and dropped. first throws if no Intent for
        // cls was started.
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun forResult(from: Activity, cls: Class<*>) =
        generateSequence { shadowOf(from).nextStartedActivityForResult }.first { it.intent.component?.className == cls.name }

    /**
     * Reads the profile back from the server, so edits are checked where they are stored rather
     * than only on screen.
     */
    private fun serverProfile() = RxHttp.get("https://www.app.example/web/user/myInfo").execute(UserInfo::class.java).data

    @Test
    fun settingsTabShowsTheProfileSummaryAndItsRowsOpenTheirScreens() {
        settingsTab()
        assertEquals(main.getString(2131690116, 1), main.findViewById<TextView>(R.id.tv_use_days).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_my_more_medal).visibility)
        // Each row is tapped once. All four screens must start, in any order, as the set
        // comparison shows.
        for (row in intArrayOf(R.id.fl_password, R.id.fl_sleep_help_setting, R.id.fl_feedback, R.id.fl_about_app)) tap(main.findViewById(row))
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        assertEquals(setOf(ResetPwdActivity::class.java, SleepHelpSettingsActivity::class.java, FeedbackActivity::class.java, AboutAppActivity::class.java).map { it.name }.toSet(),
            started.map { it.component!!.className }.toSet())
        // The default of 0 makes a missing extra fail, not just a different one.
        assertEquals(2, started.single { it.component!!.className == ResetPwdActivity::class.java.name }.getIntExtra("reset_pwd_type", 0))
    }

    @Test
    fun switchesAreStoredAndNotificationsTurnPushOffAndBackOn() {
        settingsTab()
        // The token reads "null" as a string until push registration finishes. Turning
        // notifications off sets it back to that value.
        idleUntil { PushManager.deviceToken != "null" }
        val autoConnect = main.findViewById<CustomSwitchCompat>(R.id.switch_auto_connect)
        val mobileData = main.findViewById<CustomSwitchCompat>(R.id.switch_4g_net)
        val notification = main.findViewById<CustomSwitchCompat>(R.id.switch_msg_notification)
        // Fresh defaults: auto connect off, mobile-data upload on, notifications on.
        assertFalse(autoConnect.isChecked)
        assertTrue(mobileData.isChecked)
        assertTrue(notification.isChecked)
        tap(autoConnect)
        tap(mobileData)
        // Each switch is stored both in DensityUtils preferences and in SettingManager.settings.
        assertTrue(DensityUtils.getBoolean("auto_connect_device", false) && SettingManager.settings.autoConnectDevice)
        assertTrue(DensityUtils.getBoolean("allow_mobile_net_upload", false) && SettingManager.settings.allowMobileNetUpload)

        tap(notification)
        // Turning notifications off finishes asynchronously, so the check waits for the stored
        // flag.
        idleUntil { !DensityUtils.getBoolean("msg_notification", true) }
        assertEquals("null", PushManager.deviceToken)
        assertFalse(notification.isChecked || SettingManager.settings.msgNotification)
        tap(notification)
        // Turning notifications back on stores true at once and shows a dialog.
        assertTrue(DensityUtils.getBoolean("msg_notification", false) && notification.isChecked)
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun profileEditsEachFieldOnTheBackendAndHandsTheResultToSettings() {
        tap(settingsTab())
        val forProfile = forResult(main, ProfileActivity::class.java)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, forProfile.intent).setup().get()
        idleUntil { profile.findViewById<TextView>(R.id.tv_nickname).text == phone }

        tap(profile.findViewById(R.id.ll_nickname))
        val forNickname = forResult(profile, EditNicknameActivity::class.java)
        val edit = Robolectric.buildActivity(EditNicknameActivity::class.java, forNickname.intent).setup().get()
        // 25 characters are capped at 20, so the counter reads 20/20.
        edit.findViewById<ClearEditText>(R.id.edt_nickname).setText("a".repeat(25))
        assertEquals("20/20", edit.findViewById<TextView>(R.id.tv_count).text.toString())
        edit.findViewById<ClearEditText>(R.id.edt_nickname).setText("Sleepy")
        tap(edit.findViewById(R.id.tv_done))
        assertTrue(edit.isFinishing)
        // The nickname screen's own result code and Intent are passed back to the profile, which
        // then saves the nickname on the server.
        shadowOf(profile).receiveResult(forNickname.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        idleUntil { serverProfile().nickname == "Sleepy" }

        // Wheel positions are 0-based. Sex position 1 is stored as "2". The year wheel starts at
        // 1850, so 140 gives 1990. Month 4 and day 14 give May 15.
        pick(profile, R.id.ll_sex, 1)
        pick(profile, R.id.ll_birthday, 1990 - 1850, 4, 14)
        pick(profile, R.id.ll_region, 1, 0, 0)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(profile.findViewById(R.id.ll_avatar))
        // The avatar tap asks for an image with request code 2001.
        val forPhoto = generateSequence { shadowOf(profile).nextStartedActivityForResult }.first { it.requestCode == 2001 }
        val photo = File(profile.cacheDir, "picked.jpg")
        // Writes a 40 by 30 JPEG at quality 90 and returns its file Uri as the picked image.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(profile).receiveResult(forPhoto.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idleUntil { serverProfile().headUrl != null }

        val stored = serverProfile()
        assertEquals("2", stored.sex)
        assertEquals("1990-05-15", app.base.util.DateUtils.formatDate(stored.birthday))
        assertEquals(profile.findViewById<TextView>(R.id.tv_region).text.toString(), stored.city)
        // Fetches the stored avatar URL with a plain OkHttp client. The upload must be served back
        // with 200.
        assertEquals(200, okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(stored.headUrl!!).build()).execute().code())

        // Handing the profile's result to the main screen updates the name shown on the tab.
        shadowOf(main).receiveResult(forProfile.intent, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
        assertEquals("Sleepy", main.findViewById<TextView>(R.id.tv_user_name).text.toString())
    }

    /** Opens a row's picker, turns its wheels to the given positions and confirms. */
    private fun pick(profile: ProfileActivity, row: Int, vararg positions: Int) {
        tap(profile.findViewById(row))
        val dialog = ShadowDialog.getLatestDialog()
        val views = viewsUnder(dialog.window!!.decorView)
        // zip pairs wheels with positions in view order and drops any extras on either side.
        views.filterIsInstance<NumberPicker>().zip(positions.toList()).forEach { (wheel, at) ->
            wheel.value = at
            // NumberPicker.setValue does not call the change listener, so the listener is called
            // by hand, with 0 as the old value.
            shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, 0, at)
        }
        // The confirm button is found by its text, since the dialog's views are searched by type.
        views.filterIsInstance<TextView>().first { it.text == profile.getString(com.app.base.R.string.text_confirm) }.performClick()
        // The loading dialog closes once the save request ends, so the next pick starts from a
        // finished save.
        idleUntil { profile.loadingDialog?.isShowing != true }
    }

    @Test
    fun feedbackIsRefusedWhenEmptyAndSentOtherwise() {
        tap(settingsTab().rootView.findViewById(R.id.fl_feedback))
        val feedback = next(FeedbackActivity::class.java)
        // With the box empty, commit shows a toast asking for the content and leaves the screen
        // open.
        tap(feedback.findViewById(R.id.btn_commit))
        assertFalse(feedback.isFinishing)
        assertEquals(feedback.getString(R.string.please_entry, feedback.getString(R.string.text_content)), ShadowToast.getTextOfLatestToast())
        feedback.findViewById<ClearEditText>(R.id.edt_feedback).setText("Too quiet at night")
        // "Too quiet at night" has 18 characters, out of a limit of 200.
        assertEquals("18/200", feedback.findViewById<TextView>(R.id.tv_count).text.toString())
        tap(feedback.findViewById(R.id.btn_commit))
        idleUntil { feedback.isFinishing }
        // The server records each feedback entry as the user id, a colon and a space, then the
        // text.
        assertEquals(listOf(UserSession.userId + ": Too quiet at night"), server.feedback)
    }

    @Test
    fun aboutShowsTheVersionOpensTheTermsAndItsUpdateIsDownloadedByTheMainScreen() {
        tap(settingsTab().rootView.findViewById(R.id.fl_about_app))
        val about = next(AboutAppActivity::class.java)
        assertTrue(about.findViewById<TextView>(R.id.tv_version).text.contains("1.0"))
        tap(about.findViewById(R.id.fl_terms_of_service))
        val terms = next(WebViewActivity::class.java, about)
        // The terms screen holds exactly one WebView, whose last loaded URL is checked.
        val web = viewsUnder(terms.window.decorView).filterIsInstance<android.webkit.WebView>().single()
        assertEquals("https://www.app.example/app-web/pages/share/agreementEnglish.jsp", shadowOf(web).lastLoadedUrl)

        server.latestVersion = 3
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(about.findViewById(R.id.fl_check_update))
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val update = ShadowDialog.getLatestDialog() as AlertDialog
        // A backend version of 3 is shown as "3.0" in the dialog title.
        assertEquals("3.0", update.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting the update ends with the package file written to the main screen's filesDir.
        idleUntil { File(main.filesDir, "KangSleep.apk").exists() }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun medalsShowOnTheTabAndInTheListAndALockedOneLeadsToItsTab() {
        settingsTab()
        val grid = main.findViewById<RecyclerView>(R.id.rv_media_list)
        // The tab's grid holds 6 medals.
        assertEquals(6, grid.adapter!!.itemCount)
        tap(main.findViewById(R.id.ll_my_more_medal))
        val list = next(MedalListActivity::class.java)
        val medals = list.findViewById<RecyclerView>(R.id.rv_media_list)
        idleUntil { medals.adapter!!.itemCount == 6 }
        // Measuring and laying out the list at 1080 by 1920 creates its child views. Without that,
        // getChildAt(0) would find no view to tap.
        medals.measure(0, 0)
        medals.layout(0, 0, 1080, 1920)
        tap(medals.getChildAt(0))
        val details = next(MedalDetailsActivity::class.java, list)
        val medal = details.intent.getParcelableExtra<MedalInfo>("medal_info")!!
        // The first medal in the list is type "1", level 1.
        assertEquals("1" to 1, medal.type to medal.level)
        assertEquals(medal.title, details.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(details.getString(R.string.text_desc_rule_medal_type_1_level_1), details.findViewById<TextView>(R.id.tv_rule).text.toString())
        assertEquals(details.getString(R.string.text_get_it), details.findViewById<TextView>(R.id.btn_to_obtain).text.toString())
        tap(details.findViewById(R.id.btn_to_obtain))
        val toTab = shadowOf(details).nextStartedActivity
        // The obtain button sends the user back to the main screen on tab 0.
        assertEquals(MainActivity::class.java.name to 0, toTab.component!!.className to toTab.getIntExtra("tab_index", -1))
        assertNotNull(medal.url)
    }
}
