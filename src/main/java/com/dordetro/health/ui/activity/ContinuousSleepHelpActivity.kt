/*
 * Shows a streak of consecutive sleep-help days taken from an intent-supplied SleepHelpStatus,
 * lights one medal view per day, and offers a jump to the report tab of MainActivity. parseIntent
 * stores the status, initView wires the close and report buttons and starts the frame animation,
 * and initData fills the texts and medals from the stored status.
 */
package com.dordetro.health.ui.activity

import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ble.config.AppConfig
import app.gallery.click.BaseMvpActivity
import app.util.onClick
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.SleepHelpStatus
import org.jetbrains.anko.startActivity
import app.util.DensityUtils

class ContinuousSleepHelpActivity :BaseMvpActivity<BasePresenter<Any?>?>() {
    var sleepHelpStatus: SleepHelpStatus? = null
    override fun parseIntent(intent: Intent) {

        // Stays null when the extra is absent, and initData then returns early and leaves every
        // view at its layout default.
        sleepHelpStatus = intent.getParcelableExtra("sleep_help_status")

    }



    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        findViewById<ImageView>(R.id.iv_close).onClick {
            finish()
        }
        findViewById<Button>(R.id.btn_look_report).onClick {

            // Opens MainActivity with tab_index 2, then finishes so this page is not left behind
            // it on the back stack.
            startActivity<MainActivity>("tab_index" to 2)
            finish()
        }
        val animate = findViewById<ImageView>(R.id.iv_frame_anim).drawable
        // Only an Animatable drawable, such as a frame animation, can be started; any other
        // drawable stays static.
        if (animate is Animatable) {
            animate.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // finish() only requests closing, so super.onCreate still runs after it.
        if (AppConfig.language != "cn"){//非 cn 版本直接关闭页面
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        if (sleepHelpStatus == null) {
            return
        }
        findViewById<TextView>(R.id.tv_days).text =sleepHelpStatus?.continueDays
        findViewById<TextView>(R.id.tv_hint).text = getString(R.string.congratulation_next_send_sorceor, sleepHelpStatus?.nextMedalDays.toString())
        var statusCount = sleepHelpStatus!!.continueDays!!.toInt()

        //连续天数超过勋章数量时，只点亮全部勋章
        val medalTotalCount = findViewById<LinearLayout>(R.id.ll_status).childCount
        if (statusCount > medalTotalCount){
            statusCount = medalTotalCount
        }
        // Selects the first statusCount children in order. For example, 9 days with 7 medal views
        // lights all 7, while 3 days lights children 0 to 2.
        repeat(statusCount) {
            val statusView = findViewById<LinearLayout>(R.id.ll_status).getChildAt(it)
            statusView.isSelected = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_continuous_sleep_help
    }
}
