package com.app.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.app.base.R

/**
 * Shows its own children as the content, or in their place one of the states: 1 error, 2 empty,
 * 3 loading, 4 no network. Tapping the error or no-network state calls the retry listener.
 */
class MultiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var stateLayer: View? = null
    private val stateViews = HashMap<Int, View>()
    private var retryListener: OnClickListener? = null

    fun setOnClickRetryListener(listener: OnClickListener?) {
        retryListener = listener
    }

    fun setViewState(state: Int) {
        val layer = stateLayer ?: LayoutInflater.from(context).inflate(R.layout.layout_multi_state, this, false).also {
            stateViews[VIEW_STATE_ERROR] = it.findViewById<View>(R.id.msv_error)!!
            stateViews[VIEW_STATE_EMPTY] = it.findViewById<View>(R.id.msv_empty)!!
            stateViews[VIEW_STATE_LOADING] = it.findViewById<View>(R.id.msv_loading)!!
            stateViews[VIEW_STATE_NO_NETWORK] = it.findViewById<View>(R.id.msv_no_network)!!
            val retry = OnClickListener { v -> retryListener?.onClick(v) }
            stateViews[VIEW_STATE_ERROR]!!.setOnClickListener(retry)
            stateViews[VIEW_STATE_NO_NETWORK]!!.setOnClickListener(retry)
            addView(it)
            stateLayer = it
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== layer) {
                child.visibility = if (state == VIEW_STATE_CONTENT) View.VISIBLE else View.GONE
            }
        }
        layer.visibility = if (state == VIEW_STATE_CONTENT) View.GONE else View.VISIBLE
        for ((viewState, view) in stateViews) {
            view.visibility = if (viewState == state) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val VIEW_STATE_CONTENT = 0
        const val VIEW_STATE_ERROR = 1
        const val VIEW_STATE_EMPTY = 2
        const val VIEW_STATE_LOADING = 3
        const val VIEW_STATE_NO_NETWORK = 4
    }
}
