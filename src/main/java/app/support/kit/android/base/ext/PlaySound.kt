package app.support.kit.android.base.ext

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

/**
 * Plays a short raw sound once; the player is released when it ends.
 */
fun playSound(context: Context, @RawRes res: Int) {
    // Null when the sound can't be loaded, and then nothing plays.
    val player = MediaPlayer.create(context, res) ?: return
    player.setOnCompletionListener { it.release() }
    player.start()
}
