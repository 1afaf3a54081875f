/*
 * Runs a mental test as a series of fragments swapped into fl_container: a pre-test fragment
 * first, then the hearing, vision, emotion, retention and sound-wave tests. The currentStep
 * counter is shared by onEegReady and previousStep. It decides which fragment replaces the current
 * one and which step-indicator views are selected. initData sets testType to 1 before the first
 * fragment is built, so both fragments that take testType receive that value. The step bar stays
 * hidden while the pre-test fragment is shown and appears once the first test starts.
 */
package com.dordetro.health.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.dordetro.health.R
import com.dordetro.health.been.MentalHealthInfo
import com.dordetro.health.ui.fragment.EmotionTestFragment
import com.dordetro.health.ui.fragment.HearingTestFragment
import com.dordetro.health.ui.fragment.PreHealthTestFragment
import com.dordetro.health.ui.fragment.RetentionTestFragment
import com.dordetro.health.ui.fragment.SoundWaveTestFragment
import com.dordetro.health.ui.fragment.VisionTestFragment
import app.util.DensityUtils

class MentalTestActivity : HealthTestBaseActivity() {
    val mentalHealthInfo = MentalHealthInfo()

    /**
     * Ranges from 0 to 5. 0 means the pre-test fragment, and 1 to 5 stand for the hearing through
     * sound-wave tests. Only onEegReady raises it and only previousStep lowers it, each by one per
     * call.
     */
    private var currentStep = 0

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this,findViewById<FrameLayout>(R.id.fl_toolbar))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mental_test
    }

    override fun initData() {
        // super.initData runs first, and testType is then set to 1, so any value the base class
        // set is replaced before initFragment reads it.
        super.initData()
        testType = 1
        initFragment()
    }

    private fun initFragment() {
        // Uses replace rather than add, so the container holds one test fragment at a time; every
        // transition below follows the same pattern.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, PreHealthTestFragment(testType))
            .commit()
    }

    // Moves on to the next test and marks its step as selected
    override fun onEegReady() {
        // Example: at step 2 a call shows EmotionTestFragment, selects the third line and label,
        // and sets the step to 3. At step 5 no branch matches, so further calls do nothing.
        if(currentStep == 0){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, HearingTestFragment())
                .commit()
            // The spacer is hidden and the step bar shown only when leaving the pre-test;
            // previousStep reverses both when returning to step 0.
            findViewById<Space>(R.id.space).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_mental_test_step).visibility = View.VISIBLE
            // The first step has no connecting line, so only its label is selected; later steps
            // select both a line and a label.
            findViewById<TextView>(R.id.tv_step_first).isSelected = true
            currentStep = 1
        }else if(currentStep == 1){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, VisionTestFragment())
                .commit()
            findViewById<View>(R.id.line_step_second).isSelected = true
            findViewById<TextView>(R.id.tv_step_second).isSelected = true
            currentStep = 2
        }else if(currentStep == 2){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, EmotionTestFragment())
                .commit()
            findViewById<View>(R.id.line_step_third).isSelected = true
            findViewById<TextView>(R.id.tv_step_third).isSelected = true
            currentStep = 3
        }else if(currentStep == 3){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, RetentionTestFragment())
                .commit()
            findViewById<View>(R.id.line_step_fourth).isSelected = true
            findViewById<TextView>(R.id.tv_step_fourth).isSelected = true
            currentStep = 4
        }else if(currentStep == 4){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, SoundWaveTestFragment(testType))
                .commit()
            findViewById<View>(R.id.line_step_fifth).isSelected = true
            findViewById<TextView>(R.id.tv_step_fifth).isSelected = true
            currentStep = 5
        }
    }

    // Goes back to the previous test and clears the current step's selection
    fun previousStep(){
        // Each branch undoes what the matching onEegReady branch set, keeping the selected views
        // in line with currentStep. At step 0 no branch matches and nothing happens.
        if(currentStep == 1){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, PreHealthTestFragment(testType))
                .commit()
            findViewById<Space>(R.id.space).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_mental_test_step).visibility = View.GONE
            // tv_step_first stays selected here, but the step bar is hidden, and the next
            // onEegReady selects it again anyway.
            currentStep = 0
        }else if(currentStep == 2){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, HearingTestFragment())
                .commit()
            findViewById<View>(R.id.line_step_second).isSelected = false
            findViewById<TextView>(R.id.tv_step_second).isSelected = false
            currentStep = 1
        }else if(currentStep == 3){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, VisionTestFragment())
                .commit()
            findViewById<View>(R.id.line_step_third).isSelected = false
            findViewById<TextView>(R.id.tv_step_third).isSelected = false
            currentStep = 2
        }else if(currentStep == 4){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, EmotionTestFragment())
                .commit()
            findViewById<View>(R.id.line_step_fourth).isSelected = false
            findViewById<TextView>(R.id.tv_step_fourth).isSelected = false
            currentStep = 3
        }else if(currentStep == 5){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, RetentionTestFragment())
                .commit()
            findViewById<View>(R.id.line_step_fifth).isSelected = false
            findViewById<TextView>(R.id.tv_step_fifth).isSelected = false
            currentStep = 4
        }
    }


}
