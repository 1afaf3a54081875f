/*
 * Plays a bundled sound-wave clip for one of two test types, then opens the health report screen
 * and finishes the host activity when playback completes. With testType 1 (mental health), the
 * next button is swapped for a previous-step button that goes back through MentalTestActivity, and
 * that activity's mentalHealthInfo is passed to the report. With testType 2 (cardiovascular), the
 * report gets only the type. initData prepares seek_view from the raw resource, tapping play
 * starts it, and onDestroyView releases it. A 60-second timer changes only a label; it is the
 * completion listener that ends the test.
 */
package com.dordetro.health.ui.fragment

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.fragment.BaseFragment
import com.app.base.ui.presenter.BasePresenter
import app.util.onClick
import app.util.DensityUtils
import com.dordetro.health.R
import com.dordetro.health.ui.activity.HealthReportActivity
import com.dordetro.health.ui.activity.MentalTestActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_soundwave.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class SoundWaveTestFragment(private val testType: Int) : BaseFragment<BasePresenter<Any>>() {

    override fun getLayoutId(): Int = R.layout.fragment_soundwave

    override fun initView(view: View?) {
        // Any testType other than 1 or 2 keeps the layout's default title and buttons.
        when (testType) {
            2 -> {
                tv_test_title.setText(R.string.fillerTitle_cardiovascular)
            }
            1 -> {
                tv_test_title.setText(R.string.fillerTitle_mentalHealth)
                btn_next_step.visibility = View.GONE
                ll_step.visibility = View.VISIBLE
                btn_previous_step.visibility = View.VISIBLE
                btn_previous_step.onClick {
                    (activity as MentalTestActivity).previousStep()
                }
            }
        }
        tv_desc.setText(R.string.fillerContent_soundwave)
        tv_play.setText(R.string.play)
        iv_play.onClick {
            // The button is disabled before starting and never re-enabled here, so a second tap
            // cannot start playback again.
            iv_play.isEnabled = false
            if (!seek_view.isPlaying()) {
                // The report launch and finish run when the player reports completion, not when
                // the tap happens.
                seek_view.start(MediaPlayer.OnCompletionListener {
                    when (testType) {
                        2 -> {
                            activity?.startActivity<HealthReportActivity>("health_test_type" to testType)
                        }
                        1 -> {
                            // Type 1 requires the host to be a MentalTestActivity, since the cast
                            // is unconditional.
                            val mentalHealthInfo = (activity as MentalTestActivity).mentalHealthInfo
                            activity?.startActivity<HealthReportActivity>(
                                    "health_test_type" to testType,
                                    "mental_health_info" to mentalHealthInfo
                            )
                        }
                    }
                    // Finishing after the launch means returning from the report does not show
                    // this test again.
                    activity?.finish()
                })
                tv_play.setText(R.string.played)
                tv_play.setTextColor(
                        ContextCompat.getColor(context!!,
                                R.color.colorPrimary))
                DensityUtils.tint(iv_play.getDrawable(), tv_play.textColors)
                //60秒后提示播放完成
                val disposable = Observable.timer(60000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // This fires 60000 ms after the tap, independent of the clip's actual
                            // length or playback state.
                            tv_play.setText(R.string.played_finish)
                        }
                addDisposable(disposable)
            }
        }
    }

    override fun initData() {
        // If the descriptor is null, seek_view is left unprepared.
        val mediaFileDescriptor: AssetFileDescriptor? = context!!.resources.openRawResourceFd(R.raw.sound_wave)
        if (mediaFileDescriptor != null)
            seek_view.prepare(mediaFileDescriptor)
    }


    override fun onDestroyView() {
        // The player is released before the base class tears down the view.
        seek_view.release()
        super.onDestroyView()
    }
}
