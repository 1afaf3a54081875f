package app.ui.nav.guide

import android.view.View

/**
 * Builds a first-run [Guide] that highlights one target view and shows tips beside it.
 */
class GuideBuilder {
    private var target: View? = null
    private var radius = 0
    /**
     * Copied on build, so later addTip calls never change a built guide.
     */
    private val tips = ArrayList<GuideTip>()
    private var dismissListener: (() -> Unit)? = null

    fun setTarget(target: View) {
        this.target = target
    }

    /** Corner radius of the highlight around the target, in pixels. */
    fun setRadius(radius: Int) {
        this.radius = radius
    }

    fun addTip(tip: GuideTip) {
        tips.add(tip)
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    fun build(): Guide {
        // Throws IllegalStateException when no target was set.
        return Guide(checkNotNull(target) { "setTarget first" }, radius, tips.toList(), dismissListener)
    }
}
