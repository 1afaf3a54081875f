package com.app.base.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.ui.nav.CountDownClickListener
import app.ui.nav.ResendTimer

/**
 * A "send code" button: a tap locks it and counts down a minute before it offers to resend, and
 * tells the send listener to send.
 */
class CountDownButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    @JvmField
    var sendClickListener: OnSendClickListener? = null
    private var timer: CountDownTimer? = null
    private val initialText: CharSequence = text

    init {
        setOnClickListener(CountDownClickListener(this))
    }

    fun setOnStartCountDownListener(listener: OnSendClickListener?) {
        sendClickListener = listener
    }

    /**
     * Stops the count-down and makes the button tappable again with its first text.
     */
    fun resetCountDown() {
        timer?.cancel()
        timer = null
        isClickable = true
        text = initialText
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    fun interface OnSendClickListener {
        fun onSendClick()
    }

    companion object {
        const val COUNT_DOWN_MILLIS = 60_000L

        @JvmStatic
        fun startCountDown(button: CountDownButton) {
            button.timer?.cancel()
            button.isClickable = false
            button.timer = ResendTimer(button, COUNT_DOWN_MILLIS, 1000L).start()
        }
    }
}
