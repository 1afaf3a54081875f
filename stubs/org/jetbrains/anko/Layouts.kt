// Stands in for Anko sdk27 layouts (org.jetbrains.anko, not served here): frameLayout {} with
// lparams, matchParent and wrapContent.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {

    /** Gives this child FrameLayout params of [width] x [height], then applies [init] to them. */
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: FrameLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

/** A FrameLayout built by [init], not attached to any parent. */
fun Context.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout = _FrameLayout(this).apply(init)

/** A FrameLayout built by [init] and added to this group. */
fun ViewGroup.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout {
    val view = _FrameLayout(context).apply(init)
    addView(view)
    return view
}
