/*
 * Plays an asset's audio through a MusicPlayer and shows progress on a seek bar and a time label
 * inflated from a layout. prepare has to come before start, because start dereferences
 * player.player with !!. start schedules SeekProgressUpdater on the time label 100 ms later. On
 * completion, that callback is removed before the caller's listener runs. autoPlay comes from an
 * XML attribute.
 */
package com.dordetro.health.ui.view

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import com.dordetro.health.R

import app.base.util.Logger
import app.media.MusicPlayer
import app.ui.calendar.MediaPrepareListener
import app.ui.calendar.SeekLockTouchListener
import app.ui.calendar.SeekProgressUpdater

class MediaPlaySeekView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs, -1) {

    val player = MusicPlayer()
    val updateTimeRunnable: Runnable = SeekProgressUpdater(this)

    var autoPlay = false

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MediaPlaySeekView)
            // Reads the first attribute of the MediaPlaySeekView styleable and keeps false when it
            // is absent.
            autoPlay = ta.getBoolean(0, autoPlay)

            ta.recycle()
        }
        inflate(context, R.layout.layout_music_seek_view, this)
        findViewById<SeekBar>(R.id.seek_bar).setOnTouchListener(SeekLockTouchListener(this))
    }

    fun release() = player.release()

    fun isPlaying(): Boolean {
        // Returns false when no player object exists yet.
        return player.player?.isPlaying == true
    }

    fun prepare(assetFd: AssetFileDescriptor, listener: MediaPlayer.OnPreparedListener? = null) {
        player.play(assetFd)
        val preparedListener = MediaPrepareListener(this, listener)
        // The !! throws if player.play has not left a player object in place.
        player.player!!.prepareAsync()
        player.player!!.setOnPreparedListener(preparedListener)
    }

    fun start(listener: MediaPlayer.OnCompletionListener?) {
        player.start()
        val completionListener = object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                Logger.log("音乐播放完成")
                val textView = findViewById<TextView>(R.id.tv_seek_time)
                // The callback is removed from the same view it was posted on, which cancels the
                // pending progress update.
                textView.removeCallbacks(updateTimeRunnable)
                listener?.onCompletion(mp)
            }
        }

        player.player!!.setOnCompletionListener(completionListener)

        val textView = findViewById<TextView>(R.id.tv_seek_time)
        textView.postDelayed(updateTimeRunnable, 100)
    }
}
