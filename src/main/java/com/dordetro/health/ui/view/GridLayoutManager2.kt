/*
 * A GridLayoutManager that always reports it cannot scroll vertically, so its RecyclerView never
 * scrolls that way.
 */
package com.dordetro.health.ui.view

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class GridLayoutManager2(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
