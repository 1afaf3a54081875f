package testing

import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * A user's tap: past the app's 500 ms click debounce (it reads the wall clock, so real time passes),
 * then the click, then the main looper idle.
 */
fun tap(view: View) {
    // Real time, because the app's debounce reads the wall clock. 510 ms is just past its 500 ms.
    Thread.sleep(510)
    // The looper's clock moves by the same amount, so delayed main-thread work sees the time pass
    // too.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
