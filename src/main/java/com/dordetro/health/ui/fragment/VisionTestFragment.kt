/*
 * Runs a timed picture-reading step of the mental test. Tapping ll_play shows three images in a
 * banner the user cannot swipe. After 15 seconds the images are hidden and three answer options
 * appear. Picking an option records its index and enables the next button. Next writes index + 1
 * into the host MentalTestActivity's mentalHealthInfo.sjjc and calls onEegReady, while previous
 * calls previousStep.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.fragment.BaseFragment
import app.base.util.Logger
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.TabMenuLayout
import com.app.base.ui.view.banner.BannerView
import app.util.onClick
import app.util.DensityUtils
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MentalTestActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_vision.*
import java.util.concurrent.TimeUnit

class VisionTestFragment : BaseFragment<BasePresenter<Any>>() {

    override fun getLayoutId(): Int = R.layout.fragment_vision

    /**
     * -1 means no option picked yet; it maps to sjjc 0.
     */
    private var selectedIndex = -1
    override fun initView(view: View?) {
        ll_play.onClick {
            // Hiding the trigger keeps the banner and timer from being set up a second time.
            ll_play.visibility = View.GONE
            banner_view.setData(listOf(R.drawable.zp1, R.drawable.zp2, R.drawable.zp3))
            banner_view.setBannerAdapter(object : BannerView.BannerAdapter() {
                override fun bindBannerItem(view: View, item: Any, position: Int) {
                    (view as ImageView).run {
                        val id = item as Int
                        scaleType = ImageView.ScaleType.FIT_XY
                        setImageResource(id)
                    }
                }
            })
            // Giving the pager 16 dp side margins and a 16 dp page margin leaves gutters between
            // pages; with clipChildren off, neighbouring pages can draw into them.
            val viewPager = banner_view.viewPager
            (viewPager.layoutParams as RelativeLayout.LayoutParams).run {
                leftMargin = DensityUtils.dp2px(context, 16F)
                rightMargin = DensityUtils.dp2px(context, 16F)
            }
            viewPager.pageMargin = DensityUtils.dp2px(context, 16F)
            viewPager.clipChildren = false

            val disposable = Observable.timer(15000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The photos disappear after 15000 ms wherever the banner currently
                        // stands.
                        cl_photo.visibility = View.GONE
                        tv_desc.setText(R.string.fillerContent_readTableFinish)
                        tml_test_option.setOnMenuSelectedListener(object : TabMenuLayout.OnMenuSelectedListener {
                            override fun onMenuSelected(tabMenu: View?, index: Int) {
                                selectedIndex = index
                                Logger.log("index=$index")
                                // Next is enabled only from here, after a choice.
                                btn_next_step.isEnabled = true
                            }
                        })
                        tml_test_option.setMenus(listOf("> 5种", "3~5种", "< 3种"), -1)
                        tml_test_option.visibility = View.VISIBLE
                    }
            addDisposable(disposable)
        }
        btn_previous_step.onClick {
            (activity as MentalTestActivity).previousStep()
        }

        btn_next_step.onClick {
            (activity as MentalTestActivity).mentalHealthInfo.apply {
                // Options map in order, so picking "3~5种" gives index 1 and sjjc = 2.
                sjjc = selectedIndex + 1
            }
            (activity as MentalTestActivity).onEegReady()
        }

        //禁止用户左右滑动图片
        banner_view.setAllowUserScrollable(false)
    }
}
