/*
 * Robolectric tests check where SplashActivity sends the user: the first-run guide pager, the
 * privacy dialog, and whether the app moves on or closes after it. freshInstall runs before each
 * test, so the "installed" flag is unset unless a test stores it. privacyDialogOnFirstStart pages
 * the guide to its last page to raise the dialog, and agreeOnFirstStart accepts it and checks that
 * the flag was stored and the splash finished. Each test then reads the next started activity. One
 * test also covers how a locale change treats a stored session.
 */
package com.dordetro.health.ui

import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.social.UserSession
import app.sleep.element.ui.PrivacyDialog
import app.util.DensityUtils
import com.app.base.ui.view.banner.BannerView
import com.dordetro.health.R
import com.dordetro.health.ui.activity.LoginActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.SignInActivity
import com.dordetro.health.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import testing.freshInstall

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun firstInstall() = freshInstall()

    /**
     * setup() takes the activity through create, start and resume, so any routing done at startup
     * is visible as soon as this returns.
     */
    private fun start(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun privacyDialogOnFirstStart(): Pair<SplashActivity, PrivacyDialog> {
        val splash = start()
        val guide = splash.findViewById<BannerView>(R.id.banner_guide_foreground)
        assertEquals(3, guide.viewPager.adapter!!.count)
        // No dialog may appear before the user pages to the end of the three-page guide.
        assertNull(ShadowDialog.getLatestDialog())
        guide.viewPager.currentItem = 2
        // Idling lets the page-change handling show the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        assertTrue(dialog.isShowing)
        return splash to dialog
    }

    private fun agreeOnFirstStart(): SplashActivity {
        val (splash, dialog) = privacyDialogOnFirstStart()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(DensityUtils.getBoolean("installed", false))
        assertTrue(splash.isFinishing)
        return splash
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun firstStartGuidesToPrivacyDialogAndAgreeingOpensPhoneLoginInChina() {
        assertEquals(LoginActivity::class.java.name, shadowOf(agreeOnFirstStart()).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreeingOutsideChinaOpensSignInAndTheNextStartSkipsTheGuide() {
        assertEquals(SignInActivity::class.java.name, shadowOf(agreeOnFirstStart()).nextStartedActivity.component!!.className)
        // With "installed" stored, a second start skips the guide and dialog and finishes straight
        // into SignInActivity.
        val again = start()
        assertTrue(again.isFinishing)
        assertEquals(SignInActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun storedTokenOpensMainActivity() {
        // Both the installed flag and stored tokens are set, so startup goes to MainActivity and
        // shows no privacy dialog.
        DensityUtils.putBoolean("installed", true)
        UserSession.saveTokens("access", "refresh")
        val splash = start()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun localeChangeClearsTheSessionAndClosesTheSignInScreen() {
        UserSession.saveTokens("access", "refresh")
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        // A configuration change that keeps the locale leaves the session untouched. Only the
        // switch to zh-rCN below clears the token and closes the sign-in screen, once the looper
        // idles.
        app.onConfigurationChanged(app.resources.configuration)
        assertEquals("access", UserSession.tokenInfo.accessToken)
        RuntimeEnvironment.setQualifiers("zh-rCN")
        app.onConfigurationChanged(app.resources.configuration)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", UserSession.tokenInfo.accessToken)
        assertTrue(signIn.isFinishing)
    }

    @Test
    fun privacyLinksOpenTheWebPageAndDisagreeingClosesWithoutStoringInstalled() {
        val (splash, dialog) = privacyDialogOnFirstStart()
        val agreement = dialog.findViewById<TextView>(R.id.tv_agreement)!!
        val links = (agreement.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The agreement text carries two clickable links; the first opens WebViewActivity with an
        // https web_url extra.
        assertEquals(2, links.size)
        links[0].onClick(agreement)
        val web = shadowOf(splash).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("web_url")!!.startsWith("https://"))
        // Disagreeing finishes the splash without starting any screen and without storing
        // "installed".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(DensityUtils.getBoolean("installed", false))
    }
}
