/*
 * Shows a full-screen menu in a transparent window, with four buttons sent through a single
 * onClick. Back, help and restart each dismiss first and then call the matching ChoiceListener
 * method. Exit dismisses and finishes the host only when the context is an Activity, and does
 * nothing otherwise. setCancelable(false) leaves these buttons as the way out, and show and
 * dismiss are gated on DensityUtils.isContextValid.
 */
package app.sleep.element.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.util.Logger
import com.dordetro.health.R
import app.util.DensityUtils

class ChoiceDialog(
    private val context: Context,
    private val gameType: Int,
    private val optionListener: ChoiceListener
) : androidx.appcompat.app.AlertDialog(context, 0), View.OnClickListener {

    interface ChoiceListener {
        fun onRestart()
        fun onHelp()
        fun onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427459)
        setCancelable(false)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            it.setWindowAnimations(2131755310)
        }
        // The layout must contain all four ids, because each lookup uses !! and throws if its view
        // is absent.
        findViewById<TextView>(R.id.btn_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_help)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_restart)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_exit)!!.setOnClickListener(this)

        // gameType is only logged; it does not change which buttons are wired or what they do.
        Logger.log("gameType=$gameType")
    }

    /**
     * dismiss runs before each listener call, so the listener acts after the dialog has closed,
     * provided the context check passed.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> {
                dismiss()
                optionListener.onBack()
            }
            R.id.btn_exit -> {
                if (context is Activity) {
                    dismiss()
                    context.finish()
                }
            }
            R.id.btn_help -> {
                dismiss()
                optionListener.onHelp()
            }
            R.id.btn_restart -> {
                dismiss()
                optionListener.onRestart()
            }
            else -> {}
        }
    }

    /**
     * Same DensityUtils.isContextValid(context) check as dismiss; a failed check drops the call.
     */
    override fun show() {
        if (DensityUtils.isContextValid(context)) {
            super.show()
        }
    }

    override fun dismiss() {
        if (DensityUtils.isContextValid(context)) {
            super.dismiss()
        }
    }
}
