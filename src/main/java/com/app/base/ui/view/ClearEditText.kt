package com.app.base.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that shows a clear icon at its end while it has focus and text; tapping the icon
 * empties it.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val clearDrawable: Drawable? =
        AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_clear_material)?.mutate()?.also {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            it.setTint(currentHintTextColor)
        }

    init {
        addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                updateClearIcon()
            }
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = clearDrawable
        if (icon != null && compoundDrawablesRelative[2] === icon && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingRight - icon.bounds.width()
        ) {
            text?.clear()
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (show) clearDrawable else null, drawables[3])
    }

    /**
     * A TextWatcher where only afterTextChanged needs overriding.
     */
    abstract class SimpleTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
