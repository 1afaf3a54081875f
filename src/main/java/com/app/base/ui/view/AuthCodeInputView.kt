package com.app.base.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import app.ui.nav.ShowKeyboardTask

/**
 * Verification code input drawn as one cell per digit. Typing the last digit calls the
 * input-complete listener. State 1 marks the cell being typed into, 0 shows none.
 */
class AuthCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    @JvmField
    var inputMethodManager: InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

    private var state = STATE_NORMAL
    private var inputCompleteListener: (() -> Unit)? = null
    private val density = resources.displayMetrics.density
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val digitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val cell = RectF()

    /** The digits typed so far. */
    val inputNumber: String
        get() = text?.toString() ?: ""

    init {
        background = null
        isCursorVisible = false
        isLongClickable = false
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : ClearEditText.SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                invalidate()
                if (editable != null && editable.length == CODE_LENGTH) {
                    inputCompleteListener?.invoke()
                }
            }
        })
    }

    fun setInputCompleteListener(listener: () -> Unit) {
        inputCompleteListener = listener
    }

    fun setState(state: Int) {
        this.state = state
        invalidate()
    }

    fun clear() {
        text?.clear()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            post(ShowKeyboardTask(this))
        } else {
            setState(STATE_NORMAL)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val gap = 8 * density
        val cellWidth = (width - paddingLeft - paddingRight - gap * (CODE_LENGTH - 1)) / CODE_LENGTH
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        val digits = inputNumber
        digitPaint.color = currentTextColor
        digitPaint.textSize = textSize
        val baseline = (top + bottom) / 2 - (digitPaint.descent() + digitPaint.ascent()) / 2
        for (i in 0 until CODE_LENGTH) {
            val left = paddingLeft + i * (cellWidth + gap)
            cell.set(left, top, left + cellWidth, bottom)
            val active = state == STATE_INPUT && i == minOf(digits.length, CODE_LENGTH - 1)
            cellPaint.color = if (active) currentTextColor else currentHintTextColor
            canvas.drawRoundRect(cell, 4 * density, 4 * density, cellPaint)
            if (i < digits.length) {
                canvas.drawText(digits, i, i + 1, cell.centerX(), baseline, digitPaint)
            }
        }
    }

    companion object {
        const val CODE_LENGTH = 6
        const val STATE_NORMAL = 0
        const val STATE_INPUT = 1
    }
}
