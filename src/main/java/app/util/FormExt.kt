/*
 * Each validator reads the trimmed text and, on failure, shows a short toast giving the reason and
 * returns false, so a form can chain the checks and stop at the first false. The remaining
 * extensions bind a password visibility toggle, paint gradient text and fade views in or out over
 * 300 ms.
 */
package app.util

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.Patterns
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ui.widget.PasswordVisibilityListener

/**
 * The text typed in, trimmed.
 */
fun EditText.inputText(): String = text.toString().trim()

fun EditText.isEmailValid(): Boolean {
    val email = inputText()
    // The email pattern has to match the whole trimmed text.
    if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        Toast.makeText(context, "Please enter a valid email", Toast.LENGTH_SHORT).show()
        return false
    }
    return true
}

/**
 * A mainland mobile number: 11 digits starting with 1.
 */
fun EditText.isPhoneValid(): Boolean {
    // The anchored pattern takes "12345678901", but rejects the same digits with a leading "+" or
    // with spaces between them.
    if (!inputText().matches(Regex("^1\\d{10}$"))) {
        Toast.makeText(context, "Please enter a valid phone number", Toast.LENGTH_SHORT).show()
        return false
    }
    return true
}

/**
 * Any password may sign in; a new one (checkFormat) must have 6 to 16 characters.
 */
fun EditText.isPasswordValid(checkFormat: Boolean): Boolean {
    val password = inputText()
    // Empty input is checked first so it gets its own message, even when checkFormat is false.
    if (password.isEmpty()) {
        Toast.makeText(context, "Please enter the password", Toast.LENGTH_SHORT).show()
        return false
    }
    // Length is counted after trimming, so " abc123 " has 6 characters.
    if (checkFormat && password.length !in 6..16) {
        Toast.makeText(context, "The password must have 6 to 16 characters", Toast.LENGTH_SHORT).show()
        return false
    }
    return true
}

/**
 * A verification code: 4 to 6 digits.
 */
fun Context.checkVerifyCode(code: String?): Boolean {
    // This code is not trimmed, unlike the EditText checks: "12345" passes, while "12a4" and "
    // 1234" fail.
    if (code == null || !code.matches(Regex("^\\d{4,6}$"))) {
        Toast.makeText(this, "Please enter the verification code", Toast.LENGTH_SHORT).show()
        return false
    }
    return true
}

/**
 * The toggle shows the password while checked and masks it otherwise.
 */
fun EditText.bindPasswordToggle(toggle: CompoundButton) {
    val listener = PasswordVisibilityListener(this)
    toggle.setOnCheckedChangeListener(listener)
    // Called once right away so the field matches the toggle's current state before any change.
    listener.onCheckedChanged(toggle, toggle.isChecked)
}

/**
 * Paints the text with a left-to-right gradient between two colour resources.
 */
fun TextView.setGradientTextColor(@ColorRes startColor: Int, @ColorRes endColor: Int) {
    // The gradient spans the width of the current text from x 0; CLAMP carries the end colours
    // beyond it. The shader keeps this width if the text changes later.
    val width = paint.measureText(text.toString())
    paint.shader = LinearGradient(
        0f, 0f, width, 0f,
        ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor),
        Shader.TileMode.CLAMP
    )
    invalidate()
}

fun View.fadeIn() {
    // Alpha is reset to 0 first, so the fade always starts from transparent.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(300L).start()
}

fun View.fadeOut() {
    // GONE is set only after the animation ends, so the fade stays visible while it runs.
    animate().alpha(0f).setDuration(300L).withEndAction { visibility = View.GONE }.start()
}
