/*
 * Ignores clicks that come less than 500 ms after the last accepted one, and launches each
 * accepted click's action as a coroutine in the given context.
 */
package ui.widget

import android.view.View
import app.util.lastClickTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 点击事件默认防抖动处理
 */
class DebouncedClickListener(
    private val context: CoroutineContext,
    private val action: suspend CoroutineScope.(View) ->
    Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        // lastClickTime is shared by all listeners, so taps at 1000 and 1300 ms keep only the
        // first.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        GlobalScope.launch(context, CoroutineStart.DEFAULT) { action(view) }
    }
}
