/*
 * Builds a non-cancelable agreement dialog whose text turns two resource-named phrases into
 * LinkSpans, each mapped to a target address chosen by language. The positive and negative
 * buttons, the show hook and the dismiss hook are each wrapped in a helper object, and the button
 * and dismiss wrappers are bound to this dialog. On dismissal, an unchecked cb_sdk_info box turns
 * push off through PushManager and saves the message-notification setting as false. The overridden
 * dismiss then clears the push agent callback and nulls the listener fields.
 */
package app.sleep.element.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.ble.config.AppConfig
import app.dialog.listener.DialogClickListener
import app.dialog.listener.DialogDismissListener
import app.dialog.listener.DialogShowDetachListener
import app.dialog.listener.DialogShowListener
import app.social.PushManager
import app.social.SettingManager
import com.dordetro.health.R
import app.util.DensityUtils
import java.lang.ref.WeakReference
import ui.widget.LinkSpan

class PrivacyDialog(private val context: Context,
                    private var positiveListener: DialogInterface.OnClickListener?,
                    private var negativeListener: DialogInterface.OnClickListener?
) : androidx.appcompat.app.AlertDialog(context, 0) {
    private var showListener: DialogInterface.OnShowListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(2131427414, null).apply {
            val mTextView = findViewById<TextView>(R.id.tv_agreement)

            // AppConfig.language equal to "cn" picks the first address and any other value picks
            // the second; the second link below uses the same test.
            var value = if (AppConfig.language == "cn") "https://www.company.example/web/pages/share/agreement2.jsp" else "https://www.company.example/web/pages/share/agreementEnglish.jsp"
            var key = 2131690097

            // Keys are string resource ids of the phrases to link and values are their target
            // addresses; the key and value vars are reused for both entries.
            val map = mutableMapOf<Int, String>()
            map[key] = value

            value = if (AppConfig.language == "cn") "https://www.company.example/web/pages/share/secretPolicy2.jsp" else "https://www.company.example/web/pages/share/secretPolicyEnglish.jsp"
            key = 2131689999

            map[key] = value

            val string = mTextView.context.getString(2131689743)
            var text = SpannableString(string)
            for (entry in map.entries) {
                val word = mTextView.context.getString(entry.key)
                // Each phrase is linked at its first occurrence in the full text only.
                val index = string.indexOf(word)
                val span = LinkSpan(entry, mTextView, string, 2131034189, text)
                text.setSpan(WeakReference(span).get(), index, index + word.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            mTextView.text = text
            mTextView.movementMethod = LinkMovementMethod.getInstance()

            findViewById<NestedScrollView>(R.id.scrollView).run {
                // The scroll area is set to half of DensityUtils.screenHeight().
                layoutParams.height = (DensityUtils.screenHeight() * 0.5f).toInt()
                requestLayout()
            }
        }

        // custom content view without layout resource and without spacing
        setView(view)
        setTitle(context.getString(2131690000))
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(2131689665),
            DialogClickListener(positiveListener).also { it.bindDialog(this) })
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(2131690018),
            DialogClickListener(negativeListener).also { it.bindDialog(this) })

        // getButton is read inside the show callback because an AlertDialog's buttons only exist
        // once the dialog has been created.
        val onshowListener = DialogInterface.OnShowListener {
            // show the button in gray
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY)
        }
        showListener = onshowListener
        val detachableShowListener = DialogShowListener(onshowListener)
        window?.let { window ->
            window.decorView.viewTreeObserver.addOnWindowAttachListener(
                DialogShowDetachListener(detachableShowListener, window))
        }
        setOnShowListener(detachableShowListener)

        // The box is read at dismissal, so its state when the dialog closes decides; a checked box
        // leaves push settings untouched.
        val onDismissListener = DialogInterface.OnDismissListener {
            val cbSdkInfo = view.findViewById<CheckBox>(R.id.cb_sdk_info)
            if (!cbSdkInfo.isChecked) {
                // Saving the setting as false sits in the lambda handed to PushManager.disable, so
                // it runs only when that call invokes it.
                PushManager.disable(context) {
                    SettingManager.saveMsgNotification(false)
                }
            }
        }
        dismissListener = onDismissListener
        setOnDismissListener(DialogDismissListener(onDismissListener).also { it.bindDialog(this) })
        setCancelable(false)
    }

    /**
     * super.dismiss() runs first, so the registered dismiss wrapper fires before the fields are
     * cleared; nulling them drops this dialog's own references to the callers' listeners.
     */
    override fun dismiss() {
        super.dismiss()
        PushManager.pushAgent?.setCallback(null)
        positiveListener = null
        negativeListener = null
        showListener = null
        dismissListener = null
    }
}
