/*
 * Runs a memory game on a 5x5 grid. Each level shows a set of target squares for the level's
 * showTime, then hides them, and the player must tap every target. A correct set or a wrong tap
 * ends the round, and levels advance until level 20, when a report request is posted. Play starts
 * only after the bound service connects a device, through startGameFlow, which shows a fixed demo
 * instead of level 1 on the first run. The click listener, startLevel and onRoundResult share
 * currentLevel, levelJob and selectedSquares, and the service's wave data feeds a live line chart.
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
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.chart.MoveLineChartView
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.been.GameResult
import com.dordetro.health.been.RetentionGameLevel
import com.dordetro.health.been.RetentionSquare
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.nordeza.NordeZaCallback
import app.nordeza.NordeZaBinder
import app.ble.config.AppConfig
import app.social.SettingManager
import app.health.ui.adapter.RetentionAdapter
import app.health.callback.RetentionGameCallback
import app.sleep.element.ui.ChoiceDialog
import app.sleep.element.ui.LoadingDialog
import app.base.util.Logger
import app.gallery.click.BaseMvpActivity
import app.ui.nav.GridSpacingItemDecoration
import app.util.onClick
import app.base.util.DialogFactory
import app.util.DensityUtils

class RetentionGameActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Set to null in onDestroy, so later calls through adapter?. from a still-running level
     * coroutine or round result do nothing.
     */
    private var adapter: RetentionAdapter? = null
    /**
     * Assigned inside startLevel's coroutine only after its opening delay. The click hint and
     * onRoundResult read it with !!, so a round must only end after a level has been set.
     */
    private var currentLevel: RetentionGameLevel? = null
    /**
     * Stays null until the first startLevel call, which is how onStatus tells that no game has
     * started yet.
     */
    private var levelJob: Job? = null
    /**
     * Distinct targets tapped this round. It is cleared when a level starts and after every round
     * result.
     */
    private var selectedSquares = ArrayList<RetentionSquare>()
    /**
     * Grows by level * 100 for each won round and is reset to 0 only by onHelp.
     */
    var score = 0
    private var gameDialog: ChoiceDialog? = null
    private var eegService: EegService? = null
    /**
     * -1 means no id was passed in the intent, and onRoundResult then leaves the gameId parameter
     * out of the report request.
     */
    private var gameId: Long = -1
    /**
     * Holds 25 squares numbered 1..25, the same range the random targets are drawn from.
     */
    private lateinit var mSquareList: ArrayList<RetentionSquare>
    /**
     * True while the demo grid is up. While true it blocks the pause menu, the hiding of targets
     * and the service-triggered game start, and the adapter callback clears it.
     */
    private var demoShown = false
    private val animatorSet = AnimatorSet()

    private val eegCallback = object : NordeZaCallback {
        override fun onWaveData(waveList: List<Float>) {
            // Only the first sample of each batch is added to the chart.
            findViewById<MoveLineChartView>(R.id.line_chart).addPoint(waveList[0])
        }

        override fun onStatus(state: Int) {
            // State 8 triggers wave parsing, and starts the game only if no level has been started
            // and the demo is not up, so repeated state reports do not restart a running game.
            if (state == 8) {
                lifecycleScope.launch { eegService!!.startParseWave() }
                if (levelJob == null && !demoShown) startGameFlow(this@RetentionGameActivity)
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            // Assumes the binder is an EegService.EegBinder.
            eegService = (service as EegService.EegBinder).service
            eegService?.registerCallback(eegCallback)
            // connectIfReady is called with shouldLog = false and parsing is started here, so
            // that the game starts only after a successful connect.
            if (eegService?.connectIfReady(shouldLog = false) == true) {
                lifecycleScope.launch { eegService!!.startParseWave() }
                startGameFlow(this@RetentionGameActivity)
            } else {
                // On a failed connect, Retry reconnects with default logging and starts the game
                // only on success. Exit finishes the activity.
                DialogFactory.showDialog(
                    this@RetentionGameActivity,
                    getString(R.string.dialog_1),
                    getString(R.string.text_connect_device_hint_desc),
                    false,
                    getString(R.string.common_retry),
                    { _, _ ->
                        if (eegService?.connectIfReady() == true) startGameFlow(this@RetentionGameActivity)
                    },
                    getString(R.string.common_exit),
                    { _, _ -> finish() }
                )
            }
        }
        // Nothing happens on disconnect, and eegService keeps its old reference.
        override fun onServiceDisconnected(className: ComponentName) {}
    }

    override fun getLayoutId(): Int = R.layout.game_ac

    override fun parseIntent(intent: Intent) {
        gameId = intent.getLongExtra("game_id", -1L)
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        val params = findViewById<LinearLayout>(R.id.ll_toolbar).layoutParams as LinearLayout.LayoutParams
        // Pushes the toolbar below the transparent status bar, plus 8dp.
        params.topMargin = DensityUtils.dp2px(this, 8F) + DensityUtils.getStatusBarHeight()
        findViewById<ImageView>(R.id.iv_game_pause).onClick {
            // Taps are ignored while the demo is up or a dialog is already showing, so only one
            // dialog exists at a time.
            if (demoShown || gameDialog?.isShowing == true) return@onClick
            gameDialog = ChoiceDialog(this@RetentionGameActivity, 1, object : ChoiceDialog.ChoiceListener {
                override fun onRestart() {
                    // Replays the current level, or level 1 if none has been set yet.
                    if (!demoShown) startLevel(currentLevel?.level ?: 1)
                }

                override fun onHelp() {
                    // Resets the score and reruns startGameFlow, which shows the demo only if the
                    // first-run flag is still set and otherwise starts level 1.
                    score = 0
                    findViewById<TextView>(R.id.tv_game_score).text = score.toString()
                    startGameFlow(this@RetentionGameActivity)
                }

                override fun onBack() {
                    if (!demoShown) showDemoSquares()
                }
            })
            gameDialog!!.show()
        }
        // Runs when the demo is left: it clears demoShown and starts the current level, or level
        // 1.
        adapter = RetentionAdapter(this) {
            demoShown = false
            startLevel(currentLevel?.level ?: 1)
        }
        // 5 columns over 25 items gives a 5x5 grid.
        findViewById<RecyclerView>(R.id.rv_square_game).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rv_square_game).addItemDecoration(GridSpacingItemDecoration(DensityUtils.dp2px(this, 3F), false))
        findViewById<RecyclerView>(R.id.rv_square_game).adapter = adapter
    }

    override fun initData() {
        mSquareList = ArrayList<RetentionSquare>()
        for (i in 1..25) mSquareList.add(RetentionSquare(i))
        adapter?.retentionSquares = mSquareList
        adapter?.notifyDataSetChanged()

        adapter?.squareClickListener = object : RetentionAdapter.OnSquareClickListener {
            override fun onSquareClick(square: RetentionSquare) {
                // A tap on any non-target square loses the round at once.
                if (square.isTarget) {
                    // Repeated taps on the same target are ignored so they cannot count twice.
                    if (selectedSquares.contains(square)) return
                    selectedSquares.add(square)
                    // The round is won when the distinct correct taps equal squareCount. For
                    // example, with squareCount 4, the hint shows 1 remaining after the third tap.
                    if (selectedSquares.size == currentLevel?.squareCount) {
                        onRoundResult(this@RetentionGameActivity, true)
                    } else {
                        findViewById<TextView>(R.id.tv_game_hint).text = getString(
                            R.string.game_hint,
                            currentLevel!!.squareCount - selectedSquares.size
                        )
                    }
                } else onRoundResult(this@RetentionGameActivity, false)
            }
        }
        // The slide-out takes 150ms and the return takes 220ms, 370ms in all.
        val showAnim = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.rv_square_game), "translationX", 0f, -AppConfig.screenWidth * 1f).setDuration(150)
        showAnim.interpolator = AccelerateInterpolator()
        val hideAnim = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.rv_square_game), "translationX", AppConfig.screenWidth * 1f, 0f).setDuration(220)
        // The grid slides left by screenWidth and then returns from +screenWidth to 0, so it
        // re-enters from the opposite side.
        animatorSet.play(showAnim).before(hideAnim)
        // Binding is the last step, because the game itself starts from onServiceConnected.
        NordeZaBinder.bindNordeZaService(this, serviceConnection, null)
    }

    fun startLevel(level: Int) {
        // The coroutine is not tied to the activity lifecycle, which is why the context is checked
        // after the delays before any view is touched. A new level cancels the one still running
        // and drops its picks.
        levelJob?.cancel()
        selectedSquares.clear()
        levelJob = GlobalScope.launch(Dispatchers.Main) {
            // Level 1 shows a loading dialog and waits 2.7s. Later levels wait 0.8s, start the
            // slide, then wait 0.2s, so the grid is redrawn after the 150ms slide-out and during
            // the return.
            if (level <= 1) {
                LoadingDialog(this@RetentionGameActivity).show()
                delay(2700)
            } else {
                delay(800)
                animatorSet.start()
                delay(200)
            }
            if (!DensityUtils.isContextValid(this@RetentionGameActivity)) return@launch
            findViewById<TextView>(R.id.tv_game_level).text = level.toString()
            findViewById<TextView>(R.id.tv_game_hint).text = getString(R.string.game_level, level)
            currentLevel = RetentionGameLevel.getGameLevel(level)
            val count = currentLevel!!.squareCount
            val targetSquareList = ArrayList<RetentionSquare>()
            var i = 0
            // Draws positions 1..25 until count entries that contains() treats as distinct are
            // collected. For example, with count 3, draws of 7, 7, 12 and 19 give 7, 12 and 19,
            // and the second 7 is discarded.
            while (i < count) {
                val square = RetentionSquare(Random.nextInt(1, 26), true)
                if (!targetSquareList.contains(square)) {
                    targetSquareList.add(square)
                    i++
                }
            }
            Logger.info("targetSquareList -> level$level")
            for (item in targetSquareList) Logger.debug("targetSquareList=$item")
            // Shows the new targets in the level's colour.
            adapter?.updateSquares(targetSquareList, currentLevel!!.squareColor, false)

            // Targets stay visible for showTime ms; if the demo was shown meanwhile (demoShown is
            // true), they are not hidden.
            delay(currentLevel!!.showTime)
            if (!demoShown) {
                // Hide the targets and let the player pick
                adapter?.let {
                    // Hiding turns off highlighting, sets pendingUpdate and redraws the whole
                    // grid.
                    it.highlightEnabled = false
                    it.pendingUpdate = true
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    private fun showDemoSquares() {
        // 演示数据
        demoShown = true
        // Seven fixed positions stand in for random targets in the demo.
        val demoList = listOf(
            RetentionSquare(2, true), RetentionSquare(7, true),
            RetentionSquare(12, true), RetentionSquare(17, true),
            RetentionSquare(21, true), RetentionSquare(4, true),
            RetentionSquare(15, true)
        )
        adapter?.updateSquares(ArrayList(demoList), R.color.c41EDB4, true)
    }

    private fun showLevelBadge(level: Int, result: Boolean) {
        // Badge tiers are levels 1–5, 6–10, 11–15 and 16+, each with a win and a loss image. For
        // example, level 12 passes the > 10 check and takes the second tier.
        when {
            level > 15 -> if (result) DialogFactory.showImageToast(this, R.drawable.badge3) else DialogFactory.showImageToast(this, R.drawable.badge_1)
            level > 10 -> if (result) DialogFactory.showImageToast(this, R.drawable.badge2) else DialogFactory.showImageToast(this, R.drawable.badge_2)
            level > 5 -> if (result) DialogFactory.showImageToast(this, R.drawable.badge_3) else DialogFactory.showImageToast(this, R.drawable.badge_3_1)
            else -> if (result) DialogFactory.showImageToast(this, R.drawable.badge) else DialogFactory.showImageToast(this, R.drawable.badge_0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the adapter makes the callbacks that run later skip their grid updates.
        adapter = null
        animatorSet.cancel()
        gameDialog?.dismiss()
        // Service cleanup comes first, then the callback is unregistered and the service unbound.
        eegService?.cleanup()
        eegService?.unregisterCallback(eegCallback)
        NordeZaBinder.unbindNordeZaService(this, serviceConnection)
    }

    override fun onPause() {
        super.onPause()
        // Wave parsing stops while paused. onResume restarts it only if connectIfReady reports a
        // connection.
        lifecycleScope.launch { eegService?.stopParseWave() }
    }

    override fun onResume() {
        super.onResume()
        if (eegService?.connectIfReady() == true) lifecycleScope.launch { eegService!!.startParseWave() }
    }

    companion object {
        /**
         * Ends a round. It scores and shows a badge, resets the round state, then either requests
         * the final report or starts the next level.
         */
        private fun onRoundResult(activity: RetentionGameActivity, result: Boolean) {
            if (result) {
                activity.showLevelBadge(activity.currentLevel!!.level, true)
                // For example, winning level 7 adds 700.
                activity.score += activity.currentLevel!!.level * 100
                activity.findViewById<TextView>(R.id.tv_game_score).text = activity.score.toString()
                activity.findViewById<TextView>(R.id.tv_game_hint).setText(R.string.game_success)
            } else activity.showLevelBadge(activity.currentLevel!!.level, false)
            // Picks are cleared and pendingUpdate reset whether the round was won or lost.
            activity.selectedSquares.clear()
            activity.adapter?.pendingUpdate = false
            // Level 20 is the last one. Below it the next level starts after a loss as well as
            // after a win.
            if (activity.currentLevel!!.level == 20) {
                activity.showLoading(false)
                // 游戏结束（达到最高等级20），获取游戏报告
                val observableLife: ObservableLife<GameResult> = if (activity.gameId != -1L) {
                    RxHttp.postForm("https://www.health-games.example/games-web/beneGame/getGameReport")
                        .addParam("gameId", activity.gameId)
                } else {
                    RxHttp.postForm("https://www.health-games.example/games-web/beneGame/getGameReport")
                }.addParam("score", activity.score)
                    .addParam("type", GameResult.GAME_TYPE_RETENTION)
                    .applyParser(GameResult::class.java)
                    .`as`(RxLife.asOnMain(activity))
                observableLife.subscribe(RetentionGameCallback(activity))
            } else activity.startLevel(activity.currentLevel!!.level + 1)
        }

        private fun startGameFlow(activity: RetentionGameActivity) {
            // The first-run flag is cleared both in the settings object and under the stored key,
            // so the demo appears only once.
            if (SettingManager.settings.gameRetentionFirst) {
                activity.showDemoSquares()
                SettingManager.settings.gameRetentionFirst = false
                DensityUtils.putBoolean("game_retention_first", false)
            } else {
                activity.startLevel(1)
            }
        }
    }
}
