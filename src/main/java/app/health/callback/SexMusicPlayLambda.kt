package app.health.callback

import com.dordetro.health.been.SexMusicInfo
import com.dordetro.health.ui.activity.SexMonitorActivity
import org.jetbrains.anko.AnkoAsyncContext

/**
 * 播放音乐 — background task that plays the music URL of [info]
 * via the activity.
 */
class SexMusicPlayLambda(
    private val activity: SexMonitorActivity,
    private val info: SexMusicInfo
) : Function1<AnkoAsyncContext<SexMonitorActivity>, Unit> {
    /**
     * The async context is not used; playback goes through the captured activity.
     */
    override fun invoke(context: AnkoAsyncContext<SexMonitorActivity>) {
        SexMonitorActivity.playMusic(activity, info.musicUrl)
    }
}
