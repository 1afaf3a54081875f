/*
 * Shows a guide overlay that highlights one focus-game square with a rounded cutout and a tip
 * text. The adapter posts this runnable on the target square's item view, so it runs after binding
 * returns. The tip's placement comes from the holder's cellWidth. Dismissing the guide calls the
 * adapter's guideDismissFun.
 */
package app.health.ui.adapter

import androidx.core.content.ContextCompat
import com.dordetro.health.R
import com.dordetro.health.ui.activity.FocusGameActivity
import app.ui.nav.guide.GuideBuilder
import app.ui.nav.guide.GuideTip
import app.util.DensityUtils

class FocusGuideRunnable(private val holder: FocusSquareAdapter.FocusSquareViewHolder) : Runnable {
    override fun run() {
        val guideBuilder = GuideBuilder()
        guideBuilder.setTarget(holder.itemView)
        guideBuilder.setRadius(60)

        holder.adapter.apply {
            val text = context.getString(R.string.text_game_guide_focus)
            val textColor = ContextCompat.getColor(
                context,
                2131034420
            )
            // With a cellWidth of 122 and dp2px(30f) giving 90, leftMargin is 61 − 90 = −29.
            // topMargin uses integer division, so it is 122 / 3 = 40.
            val leftMargin = holder.cellWidth / 2 - DensityUtils.dp2px(30f).toInt()
            val topMargin = holder.cellWidth / 3
            val textSize = DensityUtils.dp2px(24f).toInt()
            val padding = DensityUtils.dp2px(10f)

            guideBuilder.addTip(
                GuideTip(
                    text, textColor = textColor, padding = padding,
                    leftMargin = leftMargin, topMargin = topMargin, textSize = textSize
                )
            )

            guideBuilder.setDismissListener { guideDismissFun() }
            // The context must be a FocusGameActivity, because the cast throws for any other
            // context.
            guideBuilder.build().show(context as FocusGameActivity)
        }
    }
}
