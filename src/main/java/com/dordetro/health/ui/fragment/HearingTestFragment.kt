/*
 * Runs the hearing step of a mental test. An audio clip from raw resources is prepared in
 * seek_view in initData and played when the play icon is tapped. Once playback completes, the user
 * picks one of three answer options. The chosen index is kept in selectedIndex and, on next step,
 * written into the host MentalTestActivity's mentalHealthInfo before onEegReady is called.
 * seek_view is released in onDestroyView.
 */
package com.dordetro.health.ui.fragment

import android.media.MediaPlayer
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.fragment.BaseFragment
import app.base.util.Logger
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.TabMenuLayout
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MentalTestActivity
import app.util.onClick
import kotlinx.android.synthetic.main.fragment_hearing_test.*
import app.util.DensityUtils

class HearingTestFragment : BaseFragment<BasePresenter<Any>>() {

    override fun getLayoutId(): Int = R.layout.fragment_hearing_test

    /**
     * Stays -1 until an option is chosen through the menu listener.
     */
    private var selectedIndex = -1

    override fun initData() {
        context!!.resources.openRawResourceFd(R.raw.bansai)?.let {
            seek_view.prepare(it)
        }
    }

    override fun initView(view: View) {

        iv_play.onClick {
            // The icon is disabled on the first tap and not re-enabled here, so the clip can be
            // started only once.
            iv_play.isEnabled = false
            if (!seek_view.isPlaying()) {
                seek_view.start(MediaPlayer.OnCompletionListener {
                    // The answer options and step buttons are revealed only after playback
                    // completes.
                    ll_play.visibility = View.GONE
                    tv_desc.setText(R.string.mental_test_hearing_desc_1)
                    tml_test_option.setMenus(listOf("> 7种", "4~7种", "< 4种"), -1)
                    tml_test_option.visibility = View.VISIBLE
                    ll_step.visibility = View.VISIBLE
                })

                tv_play.setText(2131689994)
                tv_play.setTextColor(ContextCompat.getColor(context!!, 2131034421))
                DensityUtils.tint(iv_play.drawable, tv_play.textColors)
            }
        }

        tml_test_option.setOnMenuSelectedListener(object : TabMenuLayout.OnMenuSelectedListener {
            override fun onMenuSelected(view: View, index: Int) {
                selectedIndex = index
                Logger.log("index=$index")
                btn_next_step.isEnabled = true
            }

        })

        // Converts the 0-based choice to 1-based: the first option stores tjjc 1 and the third
        // stores 3.
        btn_next_step.onClick {
            (activity as MentalTestActivity).mentalHealthInfo.tjjc = selectedIndex + 1
            (activity as MentalTestActivity).onEegReady()
        }

    }

    override fun onDestroyView() {
        // Releases seek_view before the base class tears down the view.
        seek_view.release()
        super.onDestroyView()
    }
}
