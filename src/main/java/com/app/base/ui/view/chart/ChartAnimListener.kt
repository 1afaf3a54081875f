package com.app.base.ui.view.chart

import android.animation.ValueAnimator

/**
 * Feeds the animated value (1 down to 0) into the chart's dash phase and redraws it.
 */
class ChartAnimListener(private val chart: LineChartView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        chart.dashPhase = animation.animatedValue as Float
        chart.invalidate()
    }
}
