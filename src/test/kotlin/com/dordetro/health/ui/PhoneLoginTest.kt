/*
 * Exercises phone sign-in, registration, SMS-code login and password reset against an AppBackend,
 * checking the toasts, the stored session and the next screen. Each test begins from a fresh
 * install and a new backend; stop clears the code-lifetime property and stops the backend, so that
 * a test which fails partway does not leave codes expiring in later ones. The helpers chain:
 * registered registers and logs out again, loginByPhone and smsTab fill in the login screen, and
 * assertLoggedIn waits for the screen to finish and checks both the token and that MainActivity
 * was started.
 */
package com.dordetro.health.ui

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.social.UserSession
import app.util.DensityUtils
import com.app.base.util.JsonUtils
import com.app.base.ui.view.AuthCodeInputView
import com.app.base.ui.view.BottomNavView
import com.app.base.ui.view.CountDownButton
import com.dordetro.health.R
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.LoginActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.RegisterActivity
import com.dordetro.health.ui.activity.ResetPwdActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testing.AppBackend
import testing.freshInstall
import testing.idleUntil
import testing.open
import testing.openNext
import testing.started
import testing.tap
import java.time.Duration

/** Issue 10: log in, register and reset the password by phone, region "cn". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class PhoneLoginTest {
    /**
     * Eleven digits starting with 1; the validation test uses shorter numbers or a different first
     * digit to get rejections.
     */
    private val phone = "13800000001"
    private lateinit var backend: AppBackend

    @Before
    fun start() {
        freshInstall()
        backend = AppBackend()
    }

    @After
    fun stop() {
        System.clearProperty("backend.codeTtlMs")
        backend.stop()
    }

    private fun loginScreen() = open(LoginActivity::class.java, backend.openApp())

    /**
     * A null text clears the field.
     */
    private fun Activity.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)

    /**
     * Clears the token after registering, so the test goes on as a registered user who is logged
     * out.
     */
    private fun registered(password: String = "secret1") {
        assertLoggedIn(backend.register(loginScreen(), R.id.tv_register, phone, password))
        UserSession.setTokenInfo(null)
    }

    /**
     * Uses a new login screen unless one is passed in, as after the reset flow.
     */
    private fun loginByPhone(password: String, screen: LoginActivity = loginScreen()) = screen.apply {
        type(R.id.edt_phone, phone)
        type(R.id.edt_password, password)
        tap(R.id.btn_sign_in)
    }

    /**
     * Switches to the second tab, the SMS-code login, before entering the phone number.
     */
    private fun smsTab(): LoginActivity = loginScreen().apply {
        tap(R.id.cl_tab2)
        type(R.id.edt_phone, phone)
    }

    /**
     * idleUntil waits for the screen to finish before the token is read; started then checks that
     * MainActivity was the next activity.
     */
    private fun assertLoggedIn(from: Activity) {
        idleUntil { from.isFinishing }
        assertTrue(UserSession.tokenInfo.accessToken!!.isNotEmpty())
        from.started(MainActivity::class.java)
    }

    private fun assertToast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Registers with a password and code, checking the sent-code toast and the masked number on
     * the code screen.
     */
    @Test
    fun registerWithPhonePasswordAndCode() {
        val register = backend.register(loginScreen(), R.id.tv_register, phone, "secret1")
        assertEquals(register.getString(2131690051), ShadowToast.getTextOfLatestToast())
        // The masked form keeps the first three and the last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("Code sent to 138****0001", register.findViewById<TextView>(R.id.tv_desc).text.toString())
        assertLoggedIn(register)
    }

    @Test
    fun logInWithPhoneAndPasswordAndTheNextStartKeepsTheSession() {
        registered()
        assertLoggedIn(loginByPhone("secret1"))
        // a restart reads the session from the stored preference
        UserSession.tokenInfo = JsonUtils.fromJson(DensityUtils.getString("sp_key_token_info", ""), TokenInfo::class.java)!!
        // With a stored session, openApp leads straight to MainActivity.
        assertEquals(MainActivity::class.java.name, backend.openApp().component!!.className)
    }

    /**
     * Typing the last digit of the code logs in without a separate tap.
     */
    @Test
    fun logInWithSmsCodeOnceTheCodeIsComplete() {
        val login = smsTab()
        val button = login.findViewById<CountDownButton>(R.id.btn_get_verify_code)
        button.performClick()
        assertToast("Verification code sent")
        // The button stays unclickable while its countdown runs.
        assertFalse(button.isClickable)
        login.type(R.id.auth_code_input_view, backend.server.lastCode(phone))
        assertLoggedIn(login)
        // The code view is emptied once the login goes through.
        assertEquals("", login.findViewById<AuthCodeInputView>(R.id.auth_code_input_view).inputNumber)
    }

    /**
     * Resets a forgotten password via an SMS code, then logs in with the new password from the
     * login screen that follows.
     */
    @Test
    fun resetForgottenPasswordFromTheLoginScreen() {
        registered()
        val login = loginScreen()
        login.tap(R.id.tv_forget_password)
        val reset = login.openNext(ResetPwdActivity::class.java)
        assertEquals(reset.getString(R.string.str_tv_pwd_back_title), reset.findViewById<TextView>(R.id.tv_reset_pwd_title).text)
        reset.type(R.id.edt_account, phone)
        reset.tap(R.id.btn_get_verify_code)
        assertToast("Enter the code sent to your phone")
        reset.type(R.id.edt_verification_code, backend.server.lastCode(phone))
        reset.type(R.id.edt_new_pwd, "secret2")
        reset.tap(R.id.btn_reset_pwd)
        idleUntil { shadowOf(reset).peekNextStartedActivity() != null }
        val main = reset.openNext(MainActivity::class.java)
        // MainActivity finishes straight away because the reset left the session empty.
        assertTrue(main.isFinishing)
        assertEquals("", UserSession.tokenInfo.accessToken)
        assertLoggedIn(loginByPhone("secret2", main.openNext(LoginActivity::class.java)))
    }

    /**
     * The fourth bottom tab, index 3, is where fl_password is reached.
     */
    @Test
    fun changePasswordFromSettingsOpensTheResetScreen() {
        val register = backend.register(loginScreen(), R.id.tv_register, phone, "secret1")
        val main = register.openNext(MainActivity::class.java)
        // Switching tabs posts work to the main looper, which is idled before the tap.
        main.findViewById<BottomNavView>(R.id.bottom_nav_view).performItemClick(3)
        shadowOf(main.mainLooper).idle()
        main.tap(R.id.fl_password)
        val reset = main.openNext(ResetPwdActivity::class.java)
        assertEquals(reset.getString(R.string.str_tv_reset_pwd), reset.findViewById<TextView>(R.id.tv_reset_pwd_title).text)
    }

    /**
     * Checks input errors on the device side: a phone number starting with 2, a five-character
     * password and an empty SMS code each get a toast and no request.
     */
    @Test
    fun screensCheckPhonePasswordAndCodeBeforeSending() {
        loginScreen().apply {
            type(R.id.edt_phone, "2380000000")
            type(R.id.edt_password, "secret1")
            tap(R.id.btn_sign_in)
            assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast())
        }
        val login = loginScreen()
        login.tap(R.id.tv_register)
        val register = login.openNext(RegisterActivity::class.java)
        register.type(R.id.edt_phone, phone)
        register.type(R.id.edt_password, "12345")
        register.tap(R.id.btn_sign_up)
        assertEquals("The password must have 6 to 16 characters", ShadowToast.getTextOfLatestToast())
        smsTab().tap(R.id.btn_sign_in)
        assertEquals("Please enter the verification code", ShadowToast.getTextOfLatestToast())
        // Gives any request that was sent anyway time to reach the backend before the check.
        Thread.sleep(200)
        // No code was issued, so no request went out.
        assertNull(backend.server.lastCode(phone))
        assertEquals("", UserSession.tokenInfo.accessToken)
    }

    /**
     * Checks the 60-second countdown and that an invalid phone number does not start it.
     */
    @Test
    fun countDownLocksTheButtonUntilResendAndResetsOnAnInvalidPhone() {
        val login = smsTab()
        val button = login.findViewById<CountDownButton>(R.id.btn_get_verify_code)
        val first = button.text.toString()
        // Seven digits: the click leaves the button clickable and its text unchanged.
        login.type(R.id.edt_phone, "1380000")
        button.performClick()
        assertTrue(button.isClickable)
        assertEquals(first, button.text.toString())
        login.type(R.id.edt_phone, phone)
        button.performClick()
        // Two seconds into a 60-second countdown the button reads "58s".
        shadowOf(login.mainLooper).idleFor(Duration.ofSeconds(2))
        assertEquals("58s", button.text.toString())
        assertFalse(button.isClickable)
        // A further 60 seconds is past the end, so the button offers a resend.
        shadowOf(login.mainLooper).idleFor(Duration.ofSeconds(60))
        assertEquals("Resend", button.text.toString())
        assertTrue(button.isClickable)
    }

    /**
     * Checks the backend's refusals in turn: a wrong password, a wrong code, an expired code and a
     * phone number that is already registered.
     */
    @Test
    fun backendRefusesWrongPasswordWrongOrExpiredCodeAndTakenPhone() {
        registered()
        loginByPhone("wrong1")
        assertToast("wrong phone number or password")

        val login = smsTab()
        login.tap(R.id.btn_get_verify_code)
        assertToast("Verification code sent")
        val code = backend.server.lastCode(phone)!!
        // Uses a code guaranteed to differ from the one that was sent.
        login.type(R.id.auth_code_input_view, if (code == "000000") "111111" else "000000")
        assertToast("wrong verification code")

        // A code lifetime of 0 ms makes the code already issued expire; the 5 ms sleep makes sure
        // some time has passed.
        System.setProperty("backend.codeTtlMs", "0")
        Thread.sleep(5)
        // Cleared first, so the full code is typed again and the login is attempted again.
        login.findViewById<AuthCodeInputView>(R.id.auth_code_input_view).clear()
        login.type(R.id.auth_code_input_view, code)
        assertToast("verification code expired")
        assertEquals("", UserSession.tokenInfo.accessToken)

        System.clearProperty("backend.codeTtlMs")
        val again = loginScreen()
        again.tap(R.id.tv_register)
        val register = again.openNext(RegisterActivity::class.java)
        register.type(R.id.edt_phone, phone)
        register.type(R.id.edt_password, "secret1")
        register.tap(R.id.btn_sign_up)
        // Waits until registration has issued a new code, different from the earlier one.
        idleUntil { backend.server.lastCode(phone) != code }
        assertToast(register.getString(2131690051))
        register.type(R.id.auth_code_input_view, backend.server.lastCode(phone))
        register.tap(R.id.btn_sign_up)
        assertToast("phone number already registered")
        assertFalse(register.isFinishing)
    }
}
