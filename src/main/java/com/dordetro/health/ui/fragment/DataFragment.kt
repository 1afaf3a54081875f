/*
 * Hosts two report pages, sleep and game history, in a tabbed ViewPager and routes one calendar
 * button to whichever page is selected. initView reuses child fragments the child FragmentManager
 * already holds, or creates new ones, then feeds them with their titles to a
 * GalleryFragmentAdapter linked to the TabLayout. A tab listener keeps selectedTab in step with
 * the visible page, and the calendar click reads that value to show the matching fragment's
 * dialog.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import app.gallery.adapter.GalleryFragmentAdapter
import app.ui.fragment.BaseFragment
import app.util.onClick
import com.app.base.ui.presenter.BasePresenter
import app.util.DensityUtils
import com.google.android.material.tabs.TabLayout
import com.dordetro.health.R
import kotlinx.android.synthetic.main.fragment_data.*

class DataFragment : BaseFragment<BasePresenter<Any>>() {

    // 1 means the sleep page and 2 the game page; it starts at 1 to match the first tab.
    private var selectedTab = 1;

    public override fun getLayoutId(): Int {
        return R.layout.fragment_data
    }

    override fun initData() {

    }

    override fun initView(view: View?) {
        v_status_bar.layoutParams.height = DensityUtils.getStatusBarHeight()

        val tabs =
            arrayOf(getString(R.string.tab_sleep_report), getString(R.string.tab_game_report))

        val tabSupport = vp_tab_support
        // With only two pages, a limit of 2 keeps both fragments alive, so the calendar click can
        // reach either one's dialog.
        tabSupport.offscreenPageLimit = 2

        val sleepReportFragment: SleepHistoryReportFragment

        val gameHistoryReportFragment: GameHistoryReportFragment

        // When the view is rebuilt, the child FragmentManager may still hold the fragments, so
        // they are reused by index; this relies on sleep being first and game second, as the
        // adapter adds them.
        val fragments = childFragmentManager.fragments

        sleepReportFragment = if (fragments.size > 0) {
            fragments[0] as SleepHistoryReportFragment
        } else {
            SleepHistoryReportFragment()
        }

        gameHistoryReportFragment = if (fragments.size > 1) {
            fragments[1] as GameHistoryReportFragment
        } else {
            GameHistoryReportFragment()
        }

        val adapter = GalleryFragmentAdapter(childFragmentManager)
        adapter.fragments.add(sleepReportFragment)
        adapter.titles.add(tabs[0])
        adapter.fragments.add(gameHistoryReportFragment)
        adapter.titles.add(tabs[1])

        tabSupport.adapter = adapter

        // Passing tabCount == 0 as the selected flag selects only the first tab added.
        tab_layout
            .addTab(
                tab_layout.newTab().setText(tabs[0]), tab_layout.tabCount == 0
            )
        tab_layout
            .addTab(
                tab_layout.newTab().setText(tabs[1]), tab_layout.tabCount == 0
            )

        tab_layout
            .setupWithViewPager(vp_tab_support)

        tab_layout.run {
            // The tab's text is compared with the titles to choose selectedTab, and currentItem is
            // also set so that the page follows the tab.
            val tabListener = object : TabLayout.ViewPagerOnTabSelectedListener(tabSupport) {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tabSupport.currentItem = tab.position
                    when (tab.text) {
                        tabs[0] -> {
                            selectedTab = 1
                        }
                        tabs[1] -> {
                            selectedTab = 2
                        }
                    }
                }
            }
            addOnTabSelectedListener(tabListener)
        }

        // Any selectedTab value other than 1 or 2 shows no dialog.
        iv_calendar.onClick {
            when (selectedTab) {
                1 -> {
                    sleepReportFragment.mCalendarDialog.show()
                }
                2 -> {
                    gameHistoryReportFragment.calendarDialog.show()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
