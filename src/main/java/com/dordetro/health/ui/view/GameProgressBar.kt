/*
 * Shows a countdown as a progress bar plus a seconds label inflated from a layout. startCountDown
 * runs two timers side by side: an Rx interval that ticks once a second on the main thread and is
 * handled by CountDownConsumer, and a ValueAnimator over the duration that feeds
 * ProgressAnimatorListener. reset stops both of them. It then either refills the bar to 1000 or
 * pauses it at savedProgress. While paused, a call to startCountDown with resume true does
 * nothing, so continuing needs resume false.
 */
package com.dordetro.health.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dordetro.health.R

import app.base.util.Logger
import app.ui.calendar.CountDownConsumer
import app.ui.calendar.ProgressAnimatorListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class GameProgressBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, -1) {
    private var disposable: Disposable? = null
    private var animator: ValueAnimator? = null
    internal var countDownSeconds: Long = 0

    /**
     * The bar value shown when a countdown starts; reset(true) restores it to 1000.
     */
    internal var progress = 1000
    /**
     * Copied into progress by reset(false).
     */
    internal var savedProgress = 0
    internal var paused = false

    interface CountDownCallback {
        fun onTick(seconds: Int)
    }

    init {
        inflate(context, R.layout.layout_game_progress, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun startCountDown(duration: Long = countDownSeconds * 1000, whenTimeOut: Runnable? = null, resume: Boolean = true, countDownCallback: CountDownCallback? = null) {
        // Stops a plain restart while the bar is paused by reset(false).
        if (resume && paused) {
            return
        }
        paused = false
        // Whole seconds are rounded up, so a duration of 4500 ms shows 5 s; with resume false,
        // countDownSeconds is shown while duration still drives the animator.
        val countDown = if (resume) Math.ceil(duration / 1000.0).toLong() else countDownSeconds

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progress = progress
        Logger.log("pauseProgress=$progress")
        val tvCountDown = findViewById<TextView>(R.id.tv_count_down)
        tvCountDown.text = countDown.toString() + " s"

        // intervalRange emits 0 through countDown, starting at once and then once a second, so
        // countDown 5 gives six ticks over five seconds.
        disposable = Observable.intervalRange(0L, 1 + countDown, 0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(CountDownConsumer(this, countDown, countDownCallback, whenTimeOut))

        Logger.log("countDown=$duration")
        animator = ValueAnimator.ofInt(progress).setDuration(duration)
        if (animator != null) {
            animator!!.addUpdateListener(ProgressAnimatorListener(this))
        }
        animator?.start()

    }

    /**
     * Either form cancels the animator and disposes the interval first, so no tick or update
     * arrives after the state changes.
     */
    fun reset(rePlay: Boolean = true) {
        if (animator != null) {
            animator!!.cancel()
            animator = null
        }

        if (disposable != null) {
            disposable!!.dispose()
            disposable = null
        }
        if (rePlay) {
            paused = false
            progress = 1000
        } else {
            paused = true
            progress = savedProgress
        }
    }

    /**
     * Stops both timers and refills the bar when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset(true)
    }
}
