/*
 * Robolectric tests walk the account screens against a local AppBackend, checking UserSession's
 * token and profile after each step. Before each test, freshInstall runs and a new backend is
 * built, and stop() shuts that backend down afterwards. resetByEmail, signInByEmail and google
 * each drive one sign-in screen, reading verification codes from the fake server or feeding a
 * canned reply to the social sign-in request. assertSignedIn then waits for the screen to finish
 * and hands back the MainActivity intent, which tests open when they go on to settings and logout.
 */
package com.dordetro.health.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ViewSwitcher
import app.social.UserSession
import com.app.base.ui.view.BottomNavView
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.RegisterActivity
import com.dordetro.health.ui.activity.ResetPwdActivity
import com.dordetro.health.ui.activity.SignInActivity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppBackend
import testing.freshInstall
import testing.idleUntil
import testing.open
import testing.openNext
import testing.started
import testing.tap
import java.time.Duration

/** Issue 11: sign in outside region "cn" by email, Google and Facebook; sign up (by email, issue 26); reset by email; log out. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Every account in these tests uses this address, and the fake server looks up the codes it
     * sent by it through lastCode.
     */
    private val email = "ann@mail.example"
    private lateinit var backend: AppBackend

    @Before
    fun start() {
        freshInstall()
        // This is built only after freshInstall, so each test gets its own server, and stop()
        // needs it to be set.
        backend = AppBackend()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Each call opens a new SignInActivity, launched with whatever backend.openApp() returns.
     */
    private fun signInScreen() = open(SignInActivity::class.java, backend.openApp())

    /**
     * The text is nullable so that a missing code from lastCode can be typed as it is.
     */
    private fun Activity.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)

    private fun assertSignedIn(from: Activity): Intent {
        // Sign-in replies arrive asynchronously, so this waits for the screen to finish before
        // reading the token. The !! fails the test if no token was stored.
        idleUntil { from.isFinishing }
        assertTrue(UserSession.tokenInfo.accessToken!!.isNotEmpty())
        return from.started(MainActivity::class.java)
    }

    /** Forgot password on the sign-in screen, by email; ends back on the sign-in screen. */
    private fun resetByEmail(password: String): SignInActivity {
        val signIn = signInScreen()
        signIn.tap(R.id.tv_forget_pwd)
        val reset = signIn.openNext(ResetPwdActivity::class.java)
        reset.type(R.id.edt_account, email)
        reset.tap(R.id.btn_get_verify_code)
        // The code is read only after the screen reports that it was sent; reading it earlier
        // could find nothing on the server.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Enter the code sent to your e-mail" }
        reset.type(R.id.edt_verification_code, backend.server.lastCode(email))
        reset.type(R.id.edt_new_pwd, password)
        reset.tap(R.id.btn_reset_pwd)
        // The reset request is asynchronous, so this waits until the reset screen starts its next
        // activity.
        idleUntil { shadowOf(reset).peekNextStartedActivity() != null }
        val main = reset.openNext(MainActivity::class.java)
        // After a reset the app goes to MainActivity, which forwards to SignInActivity; that new
        // screen is returned for further sign-ins.
        return main.openNext(SignInActivity::class.java)
    }

    private fun signInByEmail(signIn: SignInActivity, password: String) {
        signIn.type(R.id.edt_email, email)
        signIn.type(R.id.edt_pwd, password)
        // Nothing waits here, so callers either assert a toast or call assertSignedIn themselves.
        signIn.tap(R.id.btn_sign_in)
    }

    private fun google(signIn: SignInActivity, id: String) {
        signIn.tap(R.id.btn_sign_google)
        // The tap must have started an activity for result, and its action must be Google's
        // sign-in. The same id is answered each time, so a repeated id reaches the same account.
        val request = shadowOf(signIn).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.action)
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("id", id).putExtra("displayName", "Ann").putExtra("photoUrl", "http://127.0.0.1/ann.png"))
    }

    @Test
    fun resetPasswordByEmailEndsOnTheSignInScreen() {
        resetByEmail("secret1")
        // A reset alone signs nobody in, and the token reads as an empty string, not null.
        assertEquals("", UserSession.tokenInfo.accessToken)
    }

    @Test
    fun signInWithEmailAndSeeTheRememberedAvatarNextTime() {
        val signIn = resetByEmail("secret1")
        signInByEmail(signIn, "secret1")
        assertSignedIn(signIn)
        assertEquals(email, UserSession.tokenInfo.email)
        // Clearing the token info ends the session while the remembered email stays behind for the
        // next screen.
        UserSession.setTokenInfo(null)
        val again = signInScreen()
        val avatar = again.findViewById<View>(R.id.ll_avatar)
        // The avatar starts shifted away; typing a remembered email and running one second of
        // looper time brings it back to 0.
        assertNotEquals(0f, avatar.translationX)
        again.type(R.id.edt_email, email)
        shadowOf(again.mainLooper).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, avatar.translationX)
    }

    @Test
    fun signInWithGoogleMakesAnAccountOnceAndSignsIntoItAfter() {
        val signIn = signInScreen()
        google(signIn, "g-1")
        assertSignedIn(signIn)
        // The id is kept so the second Google sign-in with "g-1" can be shown to reach the same
        // user.
        val userId = UserSession.userId
        assertEquals("Ann", UserSession.tokenInfo.nickname)
        UserSession.setTokenInfo(null)
        val again = signInScreen()
        google(again, "g-1")
        assertSignedIn(again)
        assertEquals(userId, UserSession.userId)
    }

    @Test
    fun signInWithFacebook() {
        val signIn = signInScreen()
        signIn.tap(R.id.btn_sign_facebook)
        val request = shadowOf(signIn).nextStartedActivityForResult
        assertEquals(LoginManager.ACTION_LOGIN, request.intent.action)
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("access_token", "fb-token")
            .putExtra("user_id", "fb-1").putExtra("profile", """{"id":"fb-1","name":"Bob","gender":"male"}"""))
        assertSignedIn(signIn)
        assertEquals("Bob", UserSession.tokenInfo.nickname)
    }

    @Test
    fun signUpByEmailThenSignInWithItAfterLoggingOut() {
        val signIn = signInScreen()
        signIn.tap(R.id.tv_sign_up)
        val register = signIn.openNext(RegisterActivity::class.java)
        register.type(R.id.edt_phone, "ann@")
        register.type(R.id.edt_password, "secret1")
        register.tap(R.id.btn_sign_up)
        // The malformed address is rejected on the screen itself, so the toast can be read at once
        // without idling.
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast())
        register.type(R.id.edt_phone, email)
        register.tap(R.id.btn_sign_up)
        // Child 1 of the switcher is the code-entry page, which appears only after the server
        // accepts the address.
        idleUntil { register.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild == 1 }
        // The rejected address never reached the server, so it has no code.
        assertNull(backend.server.lastCode("ann@"))
        register.type(R.id.auth_code_input_view, backend.server.lastCode(email))
        register.tap(R.id.btn_sign_up)
        val main = open(MainActivity::class.java, assertSignedIn(register))
        main.findViewById<BottomNavView>(R.id.bottom_nav_view).performItemClick(3)
        // Item 3 opens the settings page; idling lets it show before fl_logout is tapped.
        shadowOf(main.mainLooper).idle()
        main.tap(R.id.fl_logout)
        // Logging out restarts MainActivity, and that new instance then opens the sign-in screen.
        val again = open(MainActivity::class.java, main.started(MainActivity::class.java)).openNext(SignInActivity::class.java)
        signInByEmail(again, "secret1")
        assertSignedIn(again)
        assertEquals(email, UserSession.tokenInfo.email)
    }

    @Test
    fun logOutFromSettingsShowsTheSignInScreen() {
        val signIn = signInScreen()
        google(signIn, "g-2")
        val main = open(MainActivity::class.java, assertSignedIn(signIn))
        main.findViewById<BottomNavView>(R.id.bottom_nav_view).performItemClick(3)
        shadowOf(main.mainLooper).idle()
        main.tap(R.id.fl_logout)
        assertNull(GoogleSignIn.getLastSignedInAccount(main))
        val login = main.started(MainActivity::class.java)
        // The restart intent carries login=true, and opening it is what leads on to
        // SignInActivity.
        assertEquals(true, login.getBooleanExtra("login", false))
        val next = open(MainActivity::class.java, login)
        next.started(SignInActivity::class.java)
        assertEquals("", UserSession.tokenInfo.accessToken)
    }

    @Test
    fun screenChecksEmailAndPasswordAndBackendRefusesAWrongPassword() {
        val signIn = resetByEmail("secret1")
        signIn.type(R.id.edt_email, "ann@")
        signIn.type(R.id.edt_pwd, "secret1")
        signIn.tap(R.id.btn_sign_in)
        // Bad email and empty password are caught locally with immediate toasts; only the wrong
        // password below needs a server reply, and it leaves the screen open.
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast())
        signInByEmail(signIn, "")
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast())
        signInByEmail(signIn, "secret2")
        idleUntil { ShadowToast.getTextOfLatestToast() == "wrong email or password" }
        assertFalse(signIn.isFinishing)
    }
}
