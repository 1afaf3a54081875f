package app.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows fragment alone in the container, tagged with its class's simple name.
 */
fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, @IdRes containerId: Int) {
    fragmentManager.beginTransaction()
        .replace(containerId, fragment, fragment.javaClass.simpleName)
        .commitAllowingStateLoss()
}

/**
 * Shows fragment in the container and hides the others there; it is added the first time and
 * kept afterwards, so each keeps its state.
 */
fun addFragment(@IdRes containerId: Int, fragmentManager: FragmentManager, fragment: Fragment) {
    val transaction = fragmentManager.beginTransaction()
    fragmentManager.fragments
        .filter { it !== fragment && it.id == containerId }
        .forEach { transaction.hide(it) }
    if (fragment.isAdded) {
        transaction.show(fragment)
    } else {
        transaction.add(containerId, fragment, fragment.javaClass.simpleName)
    }
    transaction.commitAllowingStateLoss()
}
