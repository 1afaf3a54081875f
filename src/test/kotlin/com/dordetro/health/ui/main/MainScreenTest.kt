/*
 * Checks MainActivity as the screen a signed-in user lands on. It covers which tab fragment is
 * visible, how a tab Intent, the back key and startup behave, and the update offer from the
 * backend through download to the install request. Before each test, the app is freshly installed,
 * FileProvider roots are forgotten, RxHttp points at a local server and a phone number signs in.
 * After each test, the property is cleared and the server stops.
 */
package com.dordetro.health.ui.main

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.app.base.net.RxHttp
import com.app.base.ui.view.BottomNavView
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.fragment.DataFragment
import com.dordetro.health.ui.fragment.SettingFragment
import com.dordetro.health.ui.fragment.SleepFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import testing.forgetFileProviderRoots
import testing.freshInstall
import testing.idleUntil
import testing.signInByPhone
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val server = BackendServer(0, 3_600_000).start()

    @Before
    fun signedIn() {
        freshInstall()
        forgetFileProviderRoots()
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
        signInByPhone(server, "13900000001")
    }

    @After
    fun stop() {
        System.clearProperty(RxHttp.BASE_URL_PROPERTY)
        server.stop()
    }

    /**
     * Lists the classes of fragments in fl_container that are not hidden. Tests compare it with a
     * one-element list, so a second tab left visible fails the check.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_container && !it.isHidden }.map { it.javaClass }

    @Test
    fun mainScreenOpensOnSleepSwitchesTabsStaysOnBackAndStartsTheEegService() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertEquals(listOf(SleepFragment::class.java), shown(main))
        // Child 3 of the bottom bar is the settings tab, as the next wait confirms.
        main.findViewById<BottomNavView>(R.id.bottom_nav_view).getChildAt(3).performClick()
        idleUntil { shown(main) == listOf(SettingFragment::class.java) }
        // a tab Intent comes back to this screen (one task, one main screen) through onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.packageManager.getActivityInfo(main.componentName, 0).launchMode)
        // newIntent delivers the Intent to the running activity, and tab_index 2 switches it to
        // the reports tab.
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("tab_index", 2))
        idleUntil { shown(main) == listOf(DataFragment::class.java) }
        // Back is consumed (true) and does not finish the main screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(main.isFinishing)
        assertEquals(EegService::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        // Passes whether there is no dialog at all or the latest one is closed.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // The backend now reports a newer version, so the main screen offers an update dialog on
        // start. Write permission is granted so the download can go ahead.
        server.latestVersion = 2
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The download renames the file, then posts the install: wait for the install's request.
        lateinit var allow: ShadowActivity.IntentForResult
        // Drains the activities started for result until one asks for the unknown-sources setting.
        // The loop is polled until that request appears.
        idleUntil { generateSequence { shadowOf(main).nextStartedActivityForResult }.firstOrNull { it.intent.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }?.also { allow = it } != null }
        assertEquals(1001, allow.requestCode)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        // Once installs are allowed, returning RESULT_OK lets the app go on to the ACTION_VIEW
        // install Intent with the package archive type.
        shadowOf(main).receiveResult(allow.intent, Activity.RESULT_OK, null)
        val install = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file in filesDir holds exactly the body the backend served for the download.
        assertEquals("PK stand-in app package", File(main.filesDir, "KangSleep.apk").readText())
    }
}
