/*
 * Shows a one-time guide overlay that highlights one retention square, with a tip placed from that
 * square's size. It runs as a task posted on the square's view and reads everything through the
 * holder's adapter. The adapter's dismiss callback is handed to the guide.
 */
package app.health.ui.adapter

import androidx.core.content.ContextCompat

import com.dordetro.health.ui.activity.RetentionGameActivity

import app.ui.nav.guide.GuideBuilder
import app.ui.nav.guide.GuideTip

import app.util.DensityUtils

class GuideRunnable(
    val holder: RetentionAdapter.RetentionViewHolder
) : Runnable {

    override fun run() {
        val guideBuilder = GuideBuilder().apply {
            setTarget(holder.itemView)
            setRadius(60)
            val text = holder.adapter.context.getString(2131689843)
            val color = ContextCompat.getColor(holder.adapter.context, 2131034420)
            // The tip's left margin is half the square width minus 30dp. For example, a squareSize
            // of 160px at density 3 gives 80 - 90 = -10px.
            addTip(GuideTip(
                text,
                textColor = color,
                padding = DensityUtils.dp2px(10f),
                leftMargin = holder.squareSize / 2 - DensityUtils.dp2px(30f).toInt(),
                topMargin = DensityUtils.dp2px(24f).toInt()
            ))
            setDismissListener(holder.adapter.guideDismissFun)
        }
        // The adapter's context must be a RetentionGameActivity, or this cast throws.
        guideBuilder.build().show(holder.adapter.context as RetentionGameActivity)
    }
}
