/*
 * Runs a tap-the-target focus game on a 64-square, 8-column grid while an EEG service streams wave
 * values into a line chart. Binding the service in initData leads to onServiceConnected, which
 * starts wave parsing and the game only if the helmet is already connected. startGame shows a
 * guide board on first run, otherwise launches FocusGameLevelCoroutine at level 1. Each tap
 * reaches onSquareResult, which scores it and then launches the next level or, at level 20, posts
 * the score for a report. isBusy, gameLevel, score and pendingSquares are shared by the pause
 * dialog, the adapter callbacks and the level flow.
 */
package com.dordetro.health.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ble.config.AppConfig
import app.social.SettingManager
import app.health.ui.adapter.FocusSquareAdapter
import app.health.callback.FocusGameTimeoutRunnable
import app.health.callback.FocusGameLevelCoroutine
import app.health.callback.FocusGameResultCallback
import app.sleep.element.ui.ChoiceDialog
import app.nordeza.NordeZaBinder
import app.nordeza.NordeZaCallback
import app.gallery.click.BaseMvpActivity
import app.ui.nav.GridSpacingItemDecoration
import app.util.onClick
import app.support.kit.android.base.ext.playSound
import app.base.util.DialogFactory
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.chart.MoveLineChartView
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.been.FocusGameLevel
import com.dordetro.health.been.FocusSquare
import com.dordetro.health.been.GameResult
import com.dordetro.health.ui.view.GameProgressBar
import com.rxjava.rxlife.RxLife

import app.util.DensityUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FocusGameActivity : BaseMvpActivity<BasePresenter<Any?>?>() {
    /**
     * Set to null in onDestroy, so any later adapter call made through ?. does nothing.
     */
    var squareAdapter: FocusSquareAdapter? = null
    /**
     * Filled in initData; reading it before then throws.
     */
    lateinit var squareList: ArrayList<FocusSquare>
    /**
     * While null, a tap or status 8 calls startGame instead of scoring, because no level has run
     * yet.
     */
    var gameLevel: FocusGameLevel? = null
    /**
     * Each right tap adds level * 100, so a hit at level 3 adds 300.
     */
    var score = 0
    var pauseDialog: ChoiceDialog? = null
    /**
     * Set by loadFocusSquares and cleared by the adapter's completion lambda; while true the pause
     * button, restart and back do nothing.
     */
    var isBusy = false //是否处于引导游戏中
    /**
     * If non-null when the adapter's completion lambda runs, these squares replace the board
     * without the guide.
     */
    var pendingSquares: List<FocusSquare>? = null
    var eegService: EegService? = null
    /**
     * -1 means no id came with the intent; the report request then omits gameId.
     */
    var gameId: Long = -1

    override fun parseIntent(intent: Intent) {
        gameId = intent.getLongExtra("game_id", -1)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_focus_game
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        val tbContainer = findViewById<LinearLayout>(R.id.ll_toolbar)
        val tbParams = tbContainer.layoutParams as LinearLayout.LayoutParams
        tbParams.topMargin = DensityUtils.dp2px(this, 8f) + DensityUtils.getStatusBarHeight()
        // Opens the pause dialog only when no guide is running and no dialog is already showing;
        // the bar is reset with false before the dialog opens.
        findViewById<ImageView>(R.id.iv_game_pause).onClick {
            if (!isBusy && pauseDialog?.isShowing != true) {
                findViewById<GameProgressBar>(R.id.fl_progress_bar).reset(false)
                pauseDialog = ChoiceDialog(this@FocusGameActivity, 3,
                    object : ChoiceDialog.ChoiceListener {
                        override fun onRestart() {
                            if (!isBusy)
                                startProgressBar()
                        }

                        // Help zeroes the score, bar and score text, then goes back through
                        // startGame.
                        override fun onHelp() {
                            score = 0
                            findViewById<GameProgressBar>(R.id.fl_progress_bar).reset()
                            findViewById<TextView>(R.id.tv_game_score).text = score.toString()
                            startGame()
                        }

                        // Back reloads the guide board, unless a guide is already running.
                        override fun onBack() {
                            if (!isBusy)
                                loadFocusSquares()
                        }
                    })
                pauseDialog?.show()
            }
        }
        // Runs when the adapter finishes its guide: clears isBusy, swaps in pendingSquares if any,
        // then starts the countdown.
        squareAdapter = FocusSquareAdapter(this) {
            isBusy = false
            pendingSquares?.run {
                squareAdapter?.updateSquares(this, false)
            }
            startProgressBar()
        }
        // Eight columns, so the 64 squares form an 8 by 8 grid.
        findViewById<RecyclerView>(R.id.rv_square_game)
            .layoutManager = GridLayoutManager(this, 8)
        findViewById<RecyclerView>(R.id.rv_square_game).addItemDecoration(
            GridSpacingItemDecoration(DensityUtils.dp2px(this, 3f), false)
        )
        findViewById<RecyclerView>(R.id.rv_square_game).adapter = squareAdapter
    }

    override fun initData() {
        // Ids run from 1 to 64, one square per grid cell.
        squareList = ArrayList<FocusSquare>(64).apply {
            (1..64).forEach { item ->
                add(FocusSquare(item))
            }
        }
        squareAdapter?.apply {
            mFocusSquareList = squareList
            notifyDataSetChanged()
        }
        // Every tap reaches onSquareResult with whether the tapped square was the target.
        squareAdapter?.listener = object : FocusSquareAdapter.FocusSquareListener {
            override fun onSquareTapped(square: FocusSquare) {
                onSquareResult(square.isTarget)
            }
        }
        // Slides the grid off to the left by one screen width in 150 ms, speeding up as it goes.
        val moveLeft = ObjectAnimator.ofFloat(
            findViewById<RecyclerView>(R.id.rv_square_game),
            "translationX", 0.0f, -1.0f * AppConfig.screenWidth
        ).setDuration(150).apply {
            interpolator = AccelerateInterpolator()
        }
        // Brings the grid back from one screen width to the right, to its resting place, in 220
        // ms.
        val moveRight = ObjectAnimator.ofFloat(
            findViewById<RecyclerView>(R.id.rv_square_game),
            "translationX", 1.0f * AppConfig.screenWidth, 0.0f
        ).setDuration(220)

        // The two slides play one after the other: out to the left, then in from the right.
        animatorSet.play(moveLeft).before(moveRight)
        /**
         * 绑定服务
         */
        NordeZaBinder.bindNordeZaService(this, mServiceConnection, null)
    }

    val mEegCallback = object : NordeZaCallback {
        override fun onStatus(state: Int) {
            // When status 8 arrives, wave parsing starts, and the game starts too if no level has
            // run yet.
            if (state == 8) {
                lifecycleScope.launch {
                    eegService!!.startParseWave()
                }
                if (gameLevel == null) startGame()
            }
        }

        override fun onWaveData(waveList: List<Float>) {
            // Only the first value of each batch is added to the chart.
            findViewById<MoveLineChartView>(R.id.line_chart).addPoint(waveList[0])
        }

    }

    val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The callback is registered before the connection check, so status updates arrive
            // even when the helmet is not yet connected.
            eegService = (service as EegService.EegBinder).service
            eegService?.registerCallback(mEegCallback)
            // ignoreHint = false checks the current connection without trying to connect the
            // helmet; a false result shows the tip dialog and no game starts from here.
            if (eegService?.ensureConnected(
                    ignoreHint = false
                ) == true
            ) {
                lifecycleScope.launch {
                    eegService!!.startParseWave()
                }
                startGame()
            } else {
                /**
                 * 设备未链接，显示提示弹窗
                 */
                DialogFactory.showDialog(
                    this@FocusGameActivity,
                    getString(R.string.not_connected_brain_helmet),
                    getString(R.string.text_connect_device_hint_desc),
                    cancelable = false,
                    positiveText = getString(R.string.set_wifi),
                    onPositiveClickListener = { _, _ -> },
                    negativeText = getString(R.string.ignore),
                    onNegativeClickListener = { _, _ -> }
                )
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Builds the guide board from getShowIds(2), where only square 27 is the target; updateSquares
     * is called with true, then guideEnabled is turned off.
     */
    fun loadFocusSquares() {
        isBusy = true
        val list = FocusGameLevel.getShowIds(2)
        val tempList = ArrayList<FocusSquare>().apply {
            list.forEach { i ->
                add(
                    if (i == 27) {
                        FocusSquare(
                            i,
                            true,
                            "6",
                            4
                        )
                    } else {
                        FocusSquare(
                            i,
                            false,
                            "6",
                            4
                        )
                    }
                )
            }
        }
        squareAdapter?.updateSquares(tempList, true)
        squareAdapter?.guideEnabled = false
    }

    /**
     * Holds the two slide animations that initData chains.
     */
    val animatorSet = AnimatorSet()

    /**
     * The first-run flag is cleared in memory and saved to storage, so the guide board appears
     * only once.
     */
    fun startGame() {
        /**
         * 游戏首次开启，需显示引导
         */
        if (SettingManager.settings.gameFocusFirst) {
            loadFocusSquares()
            SettingManager.settings.gameFocusFirst = false
            DensityUtils.putBoolean("game_focus_first", false)
        } else
            GlobalScope.launch(Dispatchers.Main) { FocusGameLevelCoroutine(this@FocusGameActivity, 1).start() }

    }

    /**
     * The adapter is dropped first so its callbacks stop; the service is cleaned up, its callback
     * removed, and only then is it unbound.
     */
    override fun onDestroy() {
        super.onDestroy()
        squareAdapter = null
        findViewById<GameProgressBar>(R.id.fl_progress_bar).reset()
        pauseDialog?.dismiss()
        eegService?.cleanup()
        eegService?.unregisterCallback(mEegCallback)
        NordeZaBinder.unbindNordeZaService(this, mServiceConnection)
    }

    /**
     * Example: with score 500, a right tap at level 5 adds 500 and shows 1000; a wrong tap only
     * plays a sound. Either way the guide flag is cleared and the bar reset before moving on.
     */
    fun onSquareResult(right: Boolean) {
        squareAdapter?.guideEnabled = false
        findViewById<GameProgressBar>(R.id.fl_progress_bar).reset()
        if (gameLevel == null) {
            startGame()
        } else {
            if (right) {
                playSound(this, R.raw.levelpass)
                score += gameLevel!!.level * 100
                findViewById<TextView>(R.id.tv_game_score).text = score.toString()
            } else {
                playSound(this, R.raw.dengpao)
            }
            // Level 20 is the last. The score, game type and, if present, gameId are posted; the
            // reply is handled by FocusGameResultCallback on the main thread, tied to this
            // activity's lifecycle.
            if (gameLevel!!.level == 20) {
                showLoading(false)
                (if (gameId != -1L)
                    RxHttp.postForm("https://api.service.example/web/brainBeneGame/getGameReport")
                        .addParam("gameId", gameId)
                else
                    RxHttp.postForm("https://api.service.example/web/brainBeneGame/getGameReport"))
                    .addParam("score", score)
                    .addParam("type", GameResult.GAME_TYPE_FOCUS)
                    .applyParser(GameResult::class.java)
                    .`as`(RxLife.asOnMain<GameResult>(this@FocusGameActivity))
                    .subscribe(FocusGameResultCallback(this))
            } else {
                // Below level 20, the next level is launched on the main dispatcher.
                val nextLevel = gameLevel!!.level + 1
                GlobalScope.launch(Dispatchers.Main) { FocusGameLevelCoroutine(this@FocusGameActivity, nextLevel).start() }
            }
        }
    }

    /**
     * A fresh countdown (resume = false); when it runs out, FocusGameTimeoutRunnable runs.
     */
    fun startProgressBar() {
        findViewById<GameProgressBar>(R.id.fl_progress_bar).startCountDown(
            whenTimeOut = FocusGameTimeoutRunnable(this),
            resume = false
        )
    }

    /**
     * Stops wave parsing while the screen is hidden; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        lifecycleScope.launch {
            eegService?.stopParseWave()
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the default ensureConnected arguments, unlike onServiceConnected. Before the
        // service binds, eegService is null and nothing happens.
        if (eegService?.ensureConnected() == true) {
            lifecycleScope.launch {
                eegService!!.startParseWave()
            }
        }
    }

    /**
     * Goes back through startGame, so the guide board appears again only while the first-run flag
     * is still set.
     */
    fun restartGame() {
        startGame()
    }

}
