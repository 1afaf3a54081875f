/*
 * Shows the user's consecutive game days from a GameResult passed in the intent, with a hint about
 * the next medal. A row of status markers is lit up to match the day count. The close and report
 * buttons both just finish. A frame animation starts in initView, and initData fills the views
 * only when a result is present.
 */
package com.dordetro.health.ui.activity

import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.gallery.click.BaseMvpActivity
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.GameResult
import app.ble.config.AppConfig
import app.util.onClick
import app.util.DensityUtils

/**
 * 连续游戏天数展示
 */
class ContinuousGameActivity : BaseMvpActivity<BasePresenter<Any>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_continuous_game
    }

    /** 游戏结果信息 */
    private var gameResult: GameResult? = null

    override fun parseIntent(intent: Intent) {
        // Read under the "game_result" key; if the extra is missing it stays null, and initData
        // then leaves the views untouched.
        gameResult = intent.getParcelableExtra("game_result")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 仅 cn 区域可用，其他区域直接关闭
        if (AppConfig.language != "cn") {
            // Any language other than "cn" closes the screen; finish does not return from this
            // method, so super.onCreate still runs below.
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)

        findViewById<ImageView>(R.id.iv_close).onClick {
            finish()
        }

        findViewById<Button>(R.id.btn_look_report).onClick {
            finish()
        }

        // 启动帧动画
        val imageView = findViewById<ImageView>(R.id.iv_frame_anim)
        val drawable = imageView.drawable
        // Only an Animatable drawable is started; any other drawable stays static.
        if (drawable is Animatable) {
            drawable.start()
        }
    }

    override fun initData() {
        gameResult?.let {
            findViewById<TextView>(R.id.tv_days).text = it.continueDays
            findViewById<TextView>(R.id.tv_hint).text =
                getString(R.string.continuous_times, it.nextMedalDays.toString())
            // Days are capped at the number of children in ll_status; for example, 9 days with 7
            // markers selects children 0 to 6, and 3 days selects children 0 to 2.
            var days = it.continueDays!!.toInt()
            val llStatus = findViewById<LinearLayout>(R.id.ll_status)
            if (days > llStatus.childCount) days = llStatus.childCount
            for (i in 0 until days) {
                val child = findViewById<LinearLayout>(R.id.ll_status).getChildAt(i)
                child.isSelected = true
            }
        }
    }
}
