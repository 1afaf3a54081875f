/*
 * Starts playback once the media player reports it is prepared, then swaps the play button to a
 * fixed drawable resource.
 */
package app.health.callback

import android.media.MediaPlayer
import android.widget.ImageView
import com.dordetro.health.R
import com.dordetro.health.ui.activity.SexMonitorActivity

/**
 * note: 准备就绪时开始播放
 */
internal class SexMusicPreparedListener constructor(activity: SexMonitorActivity) : MediaPlayer.OnPreparedListener {

    private val sexMonitorActivity = activity

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        // Playback goes through the activity's mediaPlayer field, which the !! requires to be
        // non-null here.
        sexMonitorActivity.mediaPlayer!!.start()
        sexMonitorActivity.findViewById<ImageView>(R.id.iv_play_music).setImageResource(2131165618)
    }
}
