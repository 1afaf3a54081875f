/*
 * Tests whether an activity is a MainActivity, subclasses included, with an is check.
 */
package app.network

import android.app.Activity
import com.dordetro.health.ui.activity.MainActivity

/**
* 是否为MainActivity
*/
object MainActivityPredicate : (Activity) -> Boolean {

    override fun invoke(act: Activity): Boolean {
        return act is MainActivity
    }
}
