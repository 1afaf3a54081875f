/*
 * Builds and owns the dialog behind both pickers. The first show calls createDialog, which lays
 * out the button bar, a divider, and a row that the subclass fills in addWheels; later shows reuse
 * that dialog. Confirm calls the subclass's onConfirm and then dismisses, while cancel only
 * dismisses. Wheels get their contents through setItems, which applies wrap and the empty-list
 * rule.
 */
package app.feature.media.ui.widget.picker.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import app.feature.media.ui.widget.picker.config.PickerConfig

/**
 * A dialog with cancel and confirm on top and a row of wheels under them. The dialog is built on
 * the first [show] and kept for later ones.
 */
abstract class BasePicker(protected val config: PickerConfig) {

    var dismissListener: DialogInterface.OnDismissListener? = null

    private var dialog: Dialog? = null

    /**
     * Throws NullPointerException if config.context is still null.
     */
    protected val context: Context get() = config.context!!

    /** Whether the wheels wrap around. */
    protected abstract val wrap: Boolean

    /** Adds the wheels to [row]. */
    protected abstract fun addWheels(row: LinearLayout)

    /** Reports the picked values; [v] is the confirm button. */
    protected abstract fun onConfirm(v: View)

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show(animate: Boolean) {
        val dialog = dialog ?: createDialog().also { dialog = it }
        // Set on every show, so a dismissListener changed after the first show still applies.
        dialog.setOnDismissListener(dismissListener)
        dialog.window?.setWindowAnimations(if (animate) android.R.style.Animation_Dialog else 0)
        dialog.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * For example, at density 2.5, dp(44) is 110 px; toInt drops any fraction.
     */
    protected fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    protected fun newWheel(row: LinearLayout): NumberPicker {
        val wheel = NumberPicker(context)
        // Keeps the wheel's text field from taking focus, so values are scrolled rather than
        // typed.
        wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // NumberPicker's textColor setter exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.textColor = config.centerTextColor
        }
        row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return wheel
    }

    /** Shows [items] on [wheel] and selects [selected], kept inside the new range. */
    protected fun setItems(wheel: NumberPicker, items: List<String>, selected: Int) {
        // Cleared first so that changing minValue and maxValue never indexes the old, possibly
        // shorter, label array.
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(items.size - 1, 0)
        // An empty list gets one blank label at 0, and the wheel is made INVISIBLE, so it keeps
        // its share of the row's width.
        wheel.displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        // For example, five items with selected 7 gives 4, and selected -1 gives 0.
        wheel.value = selected.coerceIn(0, wheel.maxValue)
        wheel.wrapSelectorWheel = wrap
        wheel.visibility = if (items.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun createDialog(): Dialog {
        val dialog = Dialog(context)
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(config.backgroundColor)

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        val cancel = button(config.cancelText ?: context.getString(android.R.string.cancel), config.cancelColor)
        cancel.setOnClickListener { dismiss() }
        val confirm = button(config.confirmText ?: context.getString(android.R.string.ok), config.submitColor)
        confirm.setOnClickListener { v ->
            onConfirm(v)
            dismiss()
        }
        bar.addView(cancel)
        // A weight-1 spacer between the buttons pushes confirm to the far end.
        bar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        bar.addView(confirm)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)))

        val divider = View(context)
        divider.setBackgroundColor(config.dividerColor)
        root.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // This runs once per picker, so the set of wheels is fixed by the state at the first show.
        addWheels(row)
        root.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(config.isDismissOnOutside)
        dialog.window?.let { window ->
            window.setGravity(if (config.isDialog) Gravity.CENTER else Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    private fun button(text: String, color: Int): TextView {
        val button = TextView(context)
        button.text = text
        button.setTextColor(color)
        button.gravity = Gravity.CENTER
        button.setPadding(dp(16), 0, dp(16), 0)
        button.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return button
    }
}
