/*
 * Handles MediaPlayer errors for a MusicPlayer: logs the codes, passes them to its errorListener
 * if one is set, then resets the player.
 */
package app.media

import android.media.MediaPlayer

import app.base.util.Logger

/**
 * MusicPlayer 错误回调监听
 */

class MusicPlayerErrorListener(val musicPlayer: MusicPlayer) : MediaPlayer.OnErrorListener {

    override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        Logger.w("MusicPlayer -> play failed: what=" + what + ", extra=" + extra)
        if (musicPlayer.errorListener != null) {
            musicPlayer.errorListener!!.onError(player, what, extra)
        }

        musicPlayer.reset()
        // Returning false makes MediaPlayer also call its completion listener.
        return false
    }

}
