/*
 * Runs a timed color-word reaction game while an EEG service streams wave data into a chart.
 * Binding the service in initData leads to startRound, through serviceConnection or the status-8
 * callback. startRound either shows a one-time guide or arms a delayed countdown on the progress
 * bar. colorTask draws each question and records matchAnswer, and the yes/no buttons score against
 * it and post the next question on gameHandler. When a tick reports zero, postGameReport sends the
 * score, and the finished and roundStarted flags gate what the buttons, the pause dialog and the
 * EEG callbacks may start.
 */
package com.dordetro.health.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.chart.MoveLineChartView
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.been.GameResult
import com.dordetro.health.ui.view.GameProgressBar
import com.rxjava.rxlife.RxLife

import app.nordeza.NordeZaBinder
import app.nordeza.NordeZaCallback
import app.health.callback.ReactionGameCallback
import app.health.callback.ReactionGameGuideRunnable
import app.social.SettingManager
import app.sleep.element.ui.ChoiceDialog
import app.sleep.element.ui.LoadingDialog
import app.gallery.click.BaseMvpActivity
import app.util.onClick
import app.base.util.DialogFactory
import kotlinx.coroutines.launch
import app.util.DensityUtils

import kotlin.random.Random

class ReactionGameActivity : BaseMvpActivity<BasePresenter<Any>>() {
    /**
     * Stays -1 when the launching intent has no "game_id" extra, and in that case postGameReport
     * leaves the gameId parameter out of the request.
     */
    private var gameId: Long = -1

    // 游戏中的分数
    var score = 0

    // 当前的颜色意义是否匹配
    private var matchAnswer = false

    // 游戏暂停弹窗
    private var pauseDialog: ChoiceDialog? = null

    // 为 true 时屏蔽作答和暂停操作（展示引导时置为 true）
    var finished = false

    // 倒计时是否已经开始过
    private var roundStarted = false

    // 游戏倒计时的回调监听
    private val progressListener: GameProgressBar.CountDownCallback = object : GameProgressBar.CountDownCallback {
        // Pads the remaining value as a clock, so 7 shows "00:07" and 42 shows "00:42"; the zero
        // tick sends the score report before the label updates.
        override fun onTick(curProgress: Int) {
            // 倒计时结束就请求分数
            if (curProgress == 0) {
                postGameReport(this@ReactionGameActivity)
            }

            findViewById<TextView>(R.id.tv_count_down).text =
                if (curProgress > 9) "00:$curProgress" else "00:0$curProgress"
        }
    }

    // 脑波设备的连接
    private var eegService: EegService? = null
    /**
     * Created on the thread that builds the activity, the main thread, so every runnable posted
     * here can touch views; onDestroy empties its queue.
     */
    private val gameHandler = Handler()
    private val colorTask = object : Runnable {
        override fun run() {
            // 随机颜色意义
            val meaningIndex = Random.nextInt(0, 4)
            val meaningTextView = findViewById<TextView>(R.id.tv_meaning)
            meaningTextView.setText(
                meaningTextIds[meaningIndex]
            )
            // 找到对应意义对应的颜色
            val meaningColor = colorValues[meaningIndex]
            // 可以显示的在Color集合
            val canBeList = colorValues.filter { it != meaningColor }
            // The four colors are distinct, so filtering out the named one leaves exactly three,
            // and an index from 0 to 2 always picks a color other than the meaning's.
            val canBeColorIndex = Random.nextInt(0, 3)
            val colorId = canBeList[canBeColorIndex]
            // 设置随机颜色，颜色有可能对应上面显示的意义，也有可能不一致
            val randomColorIndex = Random.nextInt(0, 2)
            // A coin flip decides whether tv_color gets the named color (0, a match) or the other
            // color from canBeList (1, a mismatch). For example, meaningIndex 2 with
            // canBeColorIndex 1 and a flip of 1 paints colorValues[1], so matchAnswer is false and
            // tv_no is the scoring button.
            val answerFlag = when (randomColorIndex) {
                // 随机1，则取随机色
                1 -> false
                else -> {
                    // 随机0，则取文字对应的真实颜色
                    true
                }
            }
            // Holds until the next colorTask run overwrites it; handleAnswer compares the tapped
            // button against it.
            matchAnswer = answerFlag
            findViewById<TextView>(R.id.tv_color).setTextColor(
                ContextCompat.getColor(
                    this@ReactionGameActivity,
                    if (answerFlag) meaningColor else colorId
                )
            )
            // 设置文字意义，与颜色完全无关
            findViewById<TextView>(R.id.tv_color).setText(
                meaningTextIds[Random.nextInt(
                    0,
                    4
                )]
            )
        }
    }

    // 绑定的脑波设备的回调监听
    private val eegListener: NordeZaCallback = object : NordeZaCallback {
        // Only status 8 is acted on. The roundStarted check keeps a repeated status 8 from
        // restarting an armed countdown.
        override fun onStatus(state: Int) {
            // 状态 8 时开始解析脑波数据，并开始游戏
            when (state) {
                8 -> {
                    lifecycleScope.launch {
                        // 实时监听脑波设备的原始数据
                        eegService!!.startParseWave()
                    }
                    if (!roundStarted) {
                        startRound()
                    }
                }
            }
        }

        // Only the first sample of each batch goes onto the moving chart; the rest of the list is
        // dropped.
        override fun onWaveData(waveList: List<Float>) {
            val line = findViewById<MoveLineChartView>(R.id.line_chart)
            line.addPoint(waveList[0])
        }
    }

    override fun parseIntent(intent: Intent) {
        gameId = intent.getLongExtra("game_id", -1)
    }

    override fun getLayoutId(): Int {
        return 2131427374
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        val toolbarLl = findViewById<LinearLayout>(R.id.ll_toolbar)
        // The status bar was made transparent above, so the toolbar is pushed down by the
        // status-bar height plus 8 dp to stay clear of it.
        val layoutParams = toolbarLl.layoutParams as LinearLayout.LayoutParams
        // 顶部留出状态栏高度
        layoutParams.topMargin =
            DensityUtils.dp2px(this, 8f) + DensityUtils.getStatusBarHeight()
        findViewById<View>(R.id.iv_game_pause).onClick {
            // 正在展示引导或暂停弹窗
            if (finished || (pauseDialog != null && pauseDialog!!.isShowing)) {
                return@onClick
            }

            // 游戏没结束的时候点击暂停，则停止游戏
            findViewById<GameProgressBar>(R.id.fl_progress_bar).reset(false)
            pauseDialog = ChoiceDialog(
                this@ReactionGameActivity,
                2,
                object : ChoiceDialog.ChoiceListener {
                    // With a round already armed, startCountdown resumes the existing bar;
                    // otherwise it begins a full round through startRound.
                    override fun onRestart() {
                        // 先把游戏结束的点击错误屏蔽掉
                        if (!finished) {
                            // 继续游戏
                            startCountdown(this@ReactionGameActivity)
                        }
                    }

                    // Clearing roundStarted before startRound sends showRoundNotice down its
                    // first-round path again, so the loading dialog shows and the first question
                    // arrives after 2700 ms, in step with the new countdown.
                    override fun onHelp() {
                        score = 0
                        findViewById<TextView>(R.id.tv_game_score).text = score.toString()
                        findViewById<GameProgressBar>(R.id.fl_progress_bar).reset()
                        // 重新开始，倒计时需要重新计算
                        roundStarted = false
                        startRound()
                    }

                    // Sets finished so that answer and pause taps are ignored while the guide
                    // shows, and draws one question behind the guide.
                    override fun onBack() {
                        // 先把游戏结束的点击错误屏蔽掉
                        if (!finished) {
                            finished = true
                            // 展示引导
                            gameHandler.post(colorTask)
                            gameHandler.post(ReactionGameGuideRunnable(this@ReactionGameActivity))
                        }
                    }
                },
            )
            pauseDialog!!.show()
        }
        // Both answer buttons go through handleAnswer; tv_no passes false, which scores only when
        // colorTask chose a mismatch.
        findViewById<View>(R.id.tv_no).onClick {
            // 先把游戏结束的点击错误屏蔽掉
            if (!finished) {
                handleAnswer(this@ReactionGameActivity, false)
            }
        }
        findViewById<View>(R.id.tv_yes).onClick {
            // 先把游戏结束的点击错误屏蔽掉
            if (!finished) {
                handleAnswer(this@ReactionGameActivity, true)
            }
        }
    }

    override fun initData() {
        // 绑定脑波服务
        NordeZaBinder.bindNordeZaService(
            this,
            serviceConnection,
            null,
        )
    }

    private fun handleAnswer(context: Context, yesFlag: Boolean) {
        // 如果选择了对的，则展示正确图标，分数加上100分
        if (matchAnswer == yesFlag) {
            DialogFactory.showImageToast(
                context,
                2131165570,
            )
            score += 100
            val scoreView = findViewById<TextView>(R.id.tv_game_score)
            scoreView.text = score.toString()
        } else {
            // 如果选择了错的，则展示错误图标，不增加积分
            DialogFactory.showImageToast(
                context,
                2131165567,
            )
        }
        // 进入下一题
        showRoundNotice()
    }

    private fun showRoundNotice() {
        // startRound calls this before setting roundStarted, so the first question of a round
        // waits 2700 ms behind a loading dialog, matching the delayed countdown start. Later calls
        // from handleAnswer post colorTask at once.
        if (!roundStarted) {
            // 首轮先弹出准备弹窗，延迟后显示题目
            LoadingDialog(this@ReactionGameActivity).show()
            gameHandler.postDelayed(colorTask, 2700)
        } else {
            gameHandler.post(colorTask)
        }
    }

    /**
     * 开始游戏
     */
    private fun startRound() {
        // On the first game the guide is shown and no countdown is started. The flag is cleared
        // both in memory and through DensityUtils under the same key, so later runs skip the guide.
        val gameReactionFirst = SettingManager.settings.gameReactionFirst
        // 如果是首次游戏，则展示引导，终止游戏操作
        if (gameReactionFirst) {
            // No countdown is armed on this path and roundStarted stays false, so the next
            // startRound call takes the full round path.
            finished = true
            // 展示引导
            gameHandler.post(colorTask)
            gameHandler.post(ReactionGameGuideRunnable(this))
            // 记录已经展示过引导
            SettingManager.settings.gameReactionFirst = false
            DensityUtils.putBoolean("game_reaction_first", false)
        } else {
            showRoundNotice()
            // The countdown starts after the same 2700 ms delay as the first question; reset
            // clears the bar before a 50000L run whose ticks go to progressListener.
            gameHandler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<GameProgressBar>(R.id.fl_progress_bar).reset()
                    findViewById<GameProgressBar>(R.id.fl_progress_bar).startCountDown(
                        50000L,
                        countDownCallback = progressListener,
                    )
                }
            }, 2700)
            // Set right away rather than when the delayed countdown starts, so calls made during
            // the 2700 ms wait already see a round in progress.
            roundStarted = true
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast requires the bound service to return an EegService.EegBinder; any other
            // binder throws here.
            val binder = service as EegService.EegBinder
            this@ReactionGameActivity.eegService = binder.service
            // 注册监听
            if (eegService != null) {
                eegService!!.registerCallback(eegListener)
            }
            // force = false means that if no device is ready, the user gets a dialog and
            // both buttons close the activity instead of waiting.
            if (eegService != null && eegService!!.connectIfReady(force = false)) {
                lifecycleScope.launch {
                    // 实时监听脑波设备的原始数据
                    eegService!!.startParseWave()
                }
                // 开始游戏
                startRound()
            } else {
                // 设备不可用时，弹窗提示用户连接设备
                DialogFactory.showDialog(
                    this@ReactionGameActivity,
                    getString(2131689762),
                    getString(R.string.text_connect_device_hint_desc),
                    false,
                    getString(2131689978),
                    { _, _ -> finish() },
                    getString(2131690141),
                    { _, _ -> finish() },
                )
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Teardown releases everything that could call back into this activity: queued runnables, the
     * progress bar, the pause dialog, and the EEG service and its listener, all before unbinding.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Every runnable still queued on this handler goes: colorTask, the delayed countdown start
        // and the guide.
        gameHandler.removeCallbacksAndMessages(null)
        // 游戏重置
        findViewById<GameProgressBar>(R.id.fl_progress_bar).reset()
        if (pauseDialog != null) {
            pauseDialog!!.dismiss()
        }
        if (eegService != null) {
            eegService!!.cleanup()
        }
        if (eegService != null) {
            eegService!!.unregisterCallback(eegListener)
        }
        // 解绑脑波服务
        NordeZaBinder.unbindNordeZaService(this, serviceConnection)
    }

    /**
     * Wave parsing stops while the activity is paused; onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        lifecycleScope.launch {
            // 停止解析脑波设备的原始数据
            eegService?.stopParseWave()
        }
    }

    /**
     * eegService is null until the service connects, so nothing happens on the first resume; after
     * that, parsing restarts only when connectIfReady returns true.
     */
    override fun onResume() {
        super.onResume()
        if (eegService != null && eegService!!.connectIfReady()) {
            lifecycleScope.launch {
                // 实时监听脑波设备的原始数据
                eegService!!.startParseWave()
            }
        }
    }

    /**
     * Reads every field through the activity argument. The resume branch calls startCountDown with
     * no duration and resume = false.
     */
    fun startCountdown(activity: ReactionGameActivity) {
        if (activity.roundStarted) {
            activity.findViewById<GameProgressBar>(R.id.fl_progress_bar).startCountDown(
                countDownCallback = activity.progressListener,
                resume = false,
            )
        } else {
            activity.startRound()
        }
    }

    /**
     * Runs from the zero tick. The form carries the optional gameId, the score and the reaction
     * game type, is parsed into GameResult and is handed to ReactionGameCallback.
     */
    private fun postGameReport(activity: ReactionGameActivity) {
        activity.showLoading(false)
        val request = if (activity.gameId != -1L) {
            RxHttp.postForm("https://api.example/game-web/brainBeneGame/getGameReport")
                .addParam("gameId", activity.gameId)
        } else {
            RxHttp.postForm("https://api.example/game-web/brainBeneGame/getGameReport")
        }

        // RxLife.asOnMain delivers the result on the main thread and ties the subscription to the
        // activity's lifecycle.
        request
            .addParam("score", activity.score)
            .addParam("type", GameResult.GAME_TYPE_REACTION)
            .applyParser(GameResult::class.java)
            .`as`(
                RxLife.asOnMain(
                    activity,
                ),
            )
            .subscribe(ReactionGameCallback(activity))
    }

    companion object {
        /**
         * Entry i here must go with entry i of colorValues, since colorTask pairs them by index;
         * both need four entries to fit the bounds used there.
         */
        val meaningTextIds = listOf(
            2131689753,
            2131689754,
            2131689751,
            2131689752,
        )

        val colorValues = listOf(
            2131034191,
            2131034199,
            2131034170,
            2131034181,
        )
    }
}
