/*
 * Styles a text span as an underlined link in a resource color. When tapped, it opens
 * WebViewActivity with the entry's value passed as "web_url".
 */
package ui.widget

import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dordetro.health.ui.activity.WebViewActivity
import org.jetbrains.anko.startActivity

class LinkSpan(
    private val entry: Map.Entry<Int, String>,
    private val textView: TextView,
    contractText: String,
    private val color: Int,
    spannableString: SpannableString
) : ClickableSpan() {
    override fun onClick(widget: View) {
        textView.context.startActivity<WebViewActivity>("web_url" to
                entry.value)
    }

    /**
     * 属性设置
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.apply {
            // color is a resource ID. this@LinkSpan is needed because, inside apply, color refers
            // to the paint's own field.
            color = ContextCompat.getColor(textView.context, this@LinkSpan.color)
            // 设置下划线 true:显示 false隐藏
            isUnderlineText = true
        }
    }
}
