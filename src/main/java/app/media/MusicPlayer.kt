/*
 * Wraps one lazily created MediaPlayer and logs its failures instead of throwing them. play
 * creates the player on first use, attaches a MusicPlayerErrorListener and loads an asset
 * descriptor as the source. start, pause and stop act only when the playing state allows. The
 * receiver and volumeListener fields are set from outside; release frees the player on a
 * background thread and unregisters the receiver.
 */
package app.media

import android.content.BroadcastReceiver
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer

import app.base.AppContext
import app.base.util.Logger

import java.io.IOException

import app.util.DensityUtils

import org.jetbrains.anko.doAsync

class MusicPlayer {
    var player: MediaPlayer? = null
    var receiver: BroadcastReceiver? = null
    var errorListener: MediaPlayer.OnErrorListener? = null
    var sourcePath: String? = null

    var volumeListener: VolumeListener? = null

    val duration: Int
        get() = if (player != null) player!!.duration else 0

    /**
     * Stopping and resetting first returns a reused player to the idle state, which setDataSource
     * requires. On IOException or RuntimeException the error is logged and the player stays reset
     * with no source. The descriptor is closed in every case.
     */
    fun play(assetFileDescriptor: AssetFileDescriptor) {
        if (player == null) {
            player = MediaPlayer()
            player?.setOnErrorListener(MusicPlayerErrorListener(this))
        }

        try {
            stop()
            reset()
            assetFileDescriptor.run {
                player!!.setDataSource(fileDescriptor, startOffset, length)
            }
        } catch (e: IOException) {
            Logger.e("MusicPlayer -> create failed:", e)
            return
        } catch (e: RuntimeException) {
            Logger.e("MusicPlayer -> create failed:", e)
            return
        } finally {
            DensityUtils.closeQuietly(assetFileDescriptor)
        }
    }

    fun pause() {
        try {
            if (player != null && player!!.isPlaying) {
                player!!.pause()
            }
        } catch (e: Exception) {
            Logger.e("MusicPlayer -> pause failed:", e)
        }

    }

    /**
     * The player teardown runs later on a background thread, so player can stay non-null for a
     * moment after this returns.
     */
    fun release() {
        if (player != null) {
            doAsync {
                stop()
                player?.release()
                player = null
                Logger.d("MusicPlayer -> release")
            }
        }

        if (receiver != null) {
            AppContext.application.unregisterReceiver(receiver)
            receiver = null
            volumeListener = null
        }
    }

    fun reset() {
        player?.reset()
    }

    /**
     * Throws NullPointerException if play has not yet created the player.
     */
    fun setOnCompletionListener(onCompletionListener: MediaPlayer.OnCompletionListener?) {
        player!!.setOnCompletionListener(onCompletionListener)
    }

    fun start() {
        try {
            if (player != null && !player!!.isPlaying) {
                player!!.start()
            }
        } catch (e: Exception) {
            Logger.e("MusicPlayer -> start failed:", e)
        }

    }

    fun stop() {
        try {
            if (player != null && player!!.isPlaying) {
                player!!.stop()
            }
        } catch (e: Exception) {
            Logger.e("MusicPlayer -> stop failed:", e)
        }

    }


    fun interface VolumeListener {
        fun onVolumeChanged(volume: Int)
    }

}
