package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.RelativeLayout
import app.ui.fragment.BaseFragment
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MentalTestActivity
import app.util.onClick
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_emotion_test.*
import app.util.DensityUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Step of the mental test that shows a picture banner, then asks about it; the host activity must
 * be a MentalTestActivity or the casts below throw.
 */
class EmotionTestFragment : BaseFragment<BasePresenter<Any>>() {

    override fun getLayoutId(): Int =
        R.layout.fragment_emotion_test

    override fun initView(view: View) {

        tv_test_title.setText(R.string.mental_test_emotion)
        tv_desc.setText(R.string.mental_test_emotion_desc)

        // Shows the pictures for ten seconds, then hides them and moves to the next step three seconds later
        ll_play.onClick {
            ll_play.visibility = View.GONE
            banner_view.setData(listOf(R.drawable.bg_mind_spotlight, R.drawable.bg_mind_match))

            banner_view.viewPager.run {
                (layoutParams as RelativeLayout.LayoutParams).leftMargin = DensityUtils.dp2px(this@EmotionTestFragment.context, 16f)
                (layoutParams as RelativeLayout.LayoutParams).rightMargin = DensityUtils.dp2px(this@EmotionTestFragment.context, 16f)
                pageMargin = DensityUtils.dp2px(this@EmotionTestFragment.context, 16f)
                // Lets the neighbouring pages show inside the sixteen-pixel side margins instead
                // of being cut at the pager edge.
                clipChildren = false
            }
            banner_view.setBannerAdapter(VisionImageAdapter())

            // Both timers are registered through addDisposable, so leaving the view before they
            // fire stops the flow from advancing.
            addDisposable(Observable.timer(10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    cl_photo.visibility = View.INVISIBLE
                    tv_desc.setText(R.string.mental_test_emotion_desc_1)
                    btn_next_step.isEnabled = true
                    // If the user has not pressed next within three more seconds, the step
                    // advances by itself; pressing next also calls onEegReady, so it can be
                    // reached twice.
                    addDisposable(Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            (activity as MentalTestActivity).onEegReady()
                        })
                })
        }

        btn_previous_step.onClick {
            (activity as MentalTestActivity).previousStep()
        }

        btn_next_step.onClick {
            (activity as MentalTestActivity).onEegReady()
        }

        // The user cannot swipe between the two pictures.
        banner_view.setAllowUserScrollable(false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
