package app.util

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ui.widget.DebouncedClickListener
import kotlin.coroutines.CoroutineContext

/**
 * Time of the last click accepted by any [DebouncedClickListener], shared by every view.
 */
@JvmField
var lastClickTime: Long = 0L

/**
 * Runs handler in a coroutine on each click, dropping clicks that come within 500 ms of the last
 * accepted one anywhere in the app.
 */
fun View.onClick(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(View) -> Unit
) {
    setOnClickListener(DebouncedClickListener(context, handler))
}
