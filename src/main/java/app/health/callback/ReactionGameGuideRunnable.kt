/*
 * Shows a guide overlay on the reaction game screen, centred on the tv_color view with radius 60
 * and one text tip. The tip's size and padding are converted from dp. Closing the guide clears the
 * activity's finished flag and starts its countdown, so the game timer only begins once the guide
 * is gone.
 */
package app.health.callback

import android.widget.TextView
import app.ui.nav.guide.GuideBuilder
import app.ui.nav.guide.GuideTip
import com.dordetro.health.R
import com.dordetro.health.ui.activity.ReactionGameActivity

class ReactionGameGuideRunnable(activity: ReactionGameActivity) : Runnable {
    private val activity: ReactionGameActivity = activity

    override fun run() {
        //显示引导
        GuideBuilder().run {
            setTarget(activity.findViewById<TextView>(R.id.tv_color))
            setRadius(60)
            addTip(GuideTip(
                text = activity.getString(R.string.text_game_guide_reaction),
                textSize = app.util.DensityUtils.dp2px(24.0f).toInt(),
                padding = app.util.DensityUtils.dp2px(10.0f),
                textColor = androidx.core.content.ContextCompat.getColor(activity, 2131034189)
            ))
            setDismissListener {
                activity.finished = false
                activity.startCountdown(activity)
            }
            build().show(activity)
        }
    }
}
