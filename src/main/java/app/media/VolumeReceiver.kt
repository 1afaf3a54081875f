/*
 * Turns system volume-change broadcasts into music-stream volume percentages for the MusicPlayer's
 * volumeListener, reporting only when the level differs from the last one seen.
 */
package app.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import app.base.AppContext
import app.base.util.Logger

class VolumeReceiver(private val musicPlayer: MusicPlayer) : BroadcastReceiver() {

    private var audioManager: AudioManager? = null
    /**
     * Starting at -1 makes the first broadcast always count as a change.
     */
    private var currentVolume = -1
    private var maxVolume = 100

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!!.action == "android.media.VOLUME_CHANGED_ACTION") {
            // The AudioManager and the stream maximum are fetched once, on the first matching
            // broadcast, and cached.
            if (audioManager == null) {
                audioManager = AppContext.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            }

            val volume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (currentVolume != volume) {
                currentVolume = volume
                Logger.d("VolumeChange: curVolume=" + currentVolume + ", maxVolume=" + maxVolume)
                if (musicPlayer.volumeListener != null) {
                    // The percentage is truncated toward zero: volume 7 with maximum 15 gives
                    // 46.67, which is reported as 46.
                    musicPlayer.volumeListener!!.onVolumeChanged((volume.toFloat() * 1.0f / maxVolume.toFloat() * 100.0f).toInt())
                }
            }
        }
    }

}
