/*
 * Handles a tap on one bottom-navigation item by asking the tab-select callback first.
 */
package app.ui.nav

import android.view.View
import androidx.fragment.app.Fragment
import app.util.addFragment
import com.app.base.ui.view.BottomNavItemView
import com.app.base.ui.view.BottomNavView
import androidx.fragment.app.FragmentManager

class BottomNavClickListener(
    private val itemView: BottomNavItemView,
    private val position: Int,
    private val fragment: Fragment,
    navView: BottomNavView,
    private val navCallback: BottomNavView.OnTabSelectListener,
    private val containerId: Int,
    private val fragmentManager: FragmentManager,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The fragment is added to the container only when the callback returns true; returning
        // false leaves the fragments unchanged.
        if (navCallback.onTabSelected(itemView, position, fragment)) {
            addFragment(containerId, fragmentManager, fragment)
        }
    }

}
