/*
 * Runs a number-sequence memory test as one step of the mental test flow. Tapping play hides the
 * play control and pairs a one-second timer with a fixed list of numbers, showing each number in
 * turn. The trailing 0 ends the sequence: the photo area is hidden and a TabMenuLayout offers four
 * candidate orders. Picking one records its index and enables the next button. The next button
 * writes the choice, plus one, into the host's mentalHealthInfo.jyljc and calls onEegReady, while
 * the previous button calls previousStep. Both buttons need the host to be a MentalTestActivity.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.TabMenuLayout
import app.base.util.Logger
import app.ui.fragment.BaseFragment
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MentalTestActivity
import app.util.onClick
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class RetentionTestFragment : BaseFragment<BasePresenter<Any>>() {

    /**
     * A value of -1 means nothing is picked yet. The next button stores selectedOption + 1, so an
     * unchanged value would be saved as 0.
     */
    private var selectedOption = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_retention_test
    }

    override fun initView(view: View) {
        requireView().findViewById<LinearLayout>(R.id.ll_play).let {
            it.onClick {
                // Once ll_play is gone it can no longer be tapped, so the sequence cannot be
                // started a second time.
                requireView().findViewById<LinearLayout>(R.id.ll_play).visibility = View.GONE
                // Shows one number per second; the trailing 0 ends the sequence and brings up the options
                addDisposable(
                    Observable.zip(
                        Observable.interval(0, 1000, TimeUnit.MILLISECONDS),
                        Observable.just(3, 1, 9, 13, 7, 8, 16, 0),
                    ) { _, t2 -> t2 }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // zip pairs the n-th tick with the n-th value, so 3 shows at 0 ms, 1
                            // at 1000 ms, and the 0 arrives at 7000 ms. zip then completes because
                            // the value list is exhausted. The values are non-null Ints, so only
                            // the != 0 test picks the branch.
                            if (it == null || it != 0) {
                                requireView().findViewById<TextView>(R.id.tv_number).text =
                                    it.toString()
                            } else {
                                requireView().findViewById<ConstraintLayout>(R.id.cl_photo).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.tv_desc)
                                    .setText(R.string.tml_test_hint)
                                requireView().findViewById<TabMenuLayout>(R.id.tml_test_option)
                                    .let { tabMenu ->
                                        tabMenu.setOnMenuSelectedListener(object :
                                            TabMenuLayout.OnMenuSelectedListener {
                                            override fun onMenuSelected(
                                                menuView: View?,
                                                position: Int
                                            ) {
                                                // position is a zero-based index into the list set
                                                // below. For example, the third entry, whose order
                                                // equals the sequence just shown, arrives as 2.
                                                selectedOption = position
                                                Logger.log("index=$position")
                                                requireView().findViewById<TextView>(R.id.btn_next_step).isEnabled =
                                                    true
                                            }
                                        })
                                        // The listener is attached before the menus are set, so a
                                        // selection made as soon as the list appears is still
                                        // recorded.
                                        tabMenu.setMenus(
                                            listOf(
                                                "3  1  9  7  13  8  16",
                                                "9  1  3  13  7  8  16",
                                                "3  1  9  13  7  8  16",
                                                "1  3  13  9  7  8  16"
                                            ), -1
                                        )
                                        tabMenu.visibility = View.VISIBLE
                                    }
                            }
                        })
            }
        }
        requireView().findViewById<TextView>(R.id.btn_previous_step).let {
            it.onClick {
                (activity as MentalTestActivity).previousStep()
            }
        }
        requireView().findViewById<TextView>(R.id.btn_next_step).let {
            // The choice is saved one-based: position 2 is stored as 3.
            it.onClick {
                (activity as MentalTestActivity).mentalHealthInfo.jyljc = selectedOption + 1
                (activity as MentalTestActivity).onEegReady()
            }
        }
    }
}
