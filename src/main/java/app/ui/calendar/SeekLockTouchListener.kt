/*
 * Returning true consumes the touch, so touches are blocked while autoPlay is false and passed to
 * the view while it is true.
 */
package app.ui.calendar

import android.view.MotionEvent
import android.view.View
import com.dordetro.health.ui.view.MediaPlaySeekView

class SeekLockTouchListener(private val seekView: MediaPlaySeekView) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return !seekView.autoPlay
    }
}
