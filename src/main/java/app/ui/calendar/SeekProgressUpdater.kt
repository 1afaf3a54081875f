/*
 * While playing, copies the player's position into the time text and seek bar, then reposts
 * updateTimeRunnable after 100 ms. Once playback stops, nothing is posted and the loop ends.
 */
package app.ui.calendar

import app.base.util.DateUtils
import com.dordetro.health.ui.view.MediaPlaySeekView
import kotlinx.android.synthetic.main.view_media_play_seek.view.*

class SeekProgressUpdater(private val seekView: MediaPlaySeekView) : Runnable {
    override fun run() {
        if (seekView.isPlaying()) {
            // A null player is shown as position 0.
            seekView.tv_seek_time.text = DateUtils.formatTime(seekView.player.player?.currentPosition ?: 0)
            seekView.seek_bar.progress = seekView.player.player?.currentPosition?: 0
            seekView.tv_seek_time.postDelayed(seekView.updateTimeRunnable, 100)
        }
    }
}
