/*
 * Runs the brain capacity test as two fragments swapped in one container. The pre-check fragment
 * shows first, and when onEegReady is called the sound-wave test replaces it. Both fragments
 * receive testType, which is set to 2 after the base class's initData runs.
 */
package com.dordetro.health.ui.activity

import android.widget.FrameLayout
import androidx.fragment.app.commitNow
import com.dordetro.health.R
import com.dordetro.health.ui.fragment.PreHealthTestFragment
import com.dordetro.health.ui.fragment.SoundWaveTestFragment
import app.util.DensityUtils

/**
 * 脑容量测试
 *
 *      1. PreHealthTestFragment 脑健康预检测
 *      2. SoundWaveTestFragment 脑容量检测（声波检测）
 */
class BrainCapacityTestActivity : HealthTestBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_brain_capacity_test
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, findViewById<FrameLayout?>(R.id.fl_toolbar))
    }

    override fun initData() {
        super.initData()
        // Set before either fragment is built, since each one takes it in its constructor.
        testType = 2

        supportFragmentManager.commitNow {
            replace(R.id.fl_toolbar, PreHealthTestFragment(testType)) // 一进来显示PreHealthTestFragment
        }
    }

    override fun onEegReady() {
        supportFragmentManager.commitNow {
            replace(R.id.fl_toolbar, SoundWaveTestFragment(testType)) // 切换到SoundWaveTestFragment
        }
    }
}
