/*
 * A LinearLayout whose children are BottomNavItemView tabs. performItemClick(index) clicks the
 * child at that index, which runs its listener and selection as a tap would.
 */
package com.app.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

class BottomNavView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var fragments: Array<Fragment>? = null


    fun performItemClick(index: Int) {
        (getChildAt(index) as BottomNavItemView).performClick()
    }

    interface OnTabSelectListener {
        fun onTabSelected(navItemView: BottomNavItemView, index: Int, fragment: Fragment): Boolean
    }
}
