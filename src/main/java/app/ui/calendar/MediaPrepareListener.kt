/*
 * Wraps a prepared callback: once preparation finishes, it writes the formatted player duration
 * into tv_duration and sets the seek bar maximum to that same duration, so progress uses the
 * duration's units. It then forwards to the wrapped listener, if one was given.
 */
package app.ui.calendar

import android.media.MediaPlayer
import android.widget.SeekBar
import android.widget.TextView
import app.base.util.DateUtils
import com.dordetro.health.R
import com.dordetro.health.ui.view.MediaPlaySeekView

class MediaPrepareListener(
    private val playSeekView: MediaPlaySeekView,
    private val listener: MediaPlayer.OnPreparedListener?
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        playSeekView.findViewById<TextView>(R.id.tv_duration).text =
            DateUtils.formatTime(playSeekView.player.duration)
        playSeekView.findViewById<SeekBar>(R.id.seek_bar).max =
            playSeekView.player.duration

        listener?.onPrepared(mp)
    }
}
