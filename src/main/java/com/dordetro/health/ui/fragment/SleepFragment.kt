/*
 * Shows live EEG wave values from a bound EegService on a scrolling chart, and polls a server for
 * an emotion or focus level depending on which of two tabs is selected. initData binds the service
 * through NordeZaBinder; onServiceConnected stores it, registers mEegServiceCallback and calls
 * startWaveStatus. onResume, onPause and onHiddenChanged call startWaveStatus and stopWaveStatus,
 * which share the handler, mDetectionAnim.paused and percentageDisposable. A detection cycle is
 * scheduleDetection, then detectionRunnable one second later, then a level query ten seconds after
 * that, and the query's result schedules the next cycle unless paused. initData must run before
 * stopWaveStatus or detectionRunnable, because both use the lateinit mDetectionAnim.
 */
package com.dordetro.health.ui.fragment

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.lifecycle.lifecycleScope
import app.util.onClick
import app.base.util.DialogFactory
import app.ble.config.AppConfig
import network.observer.HttpResultObserver
import app.nordeza.NordeZaBinder
import app.nordeza.NordeZaCallback
import app.nordeza.StartSleepHelper
import app.base.util.Logger
import app.ui.nav.FrameAnimator
import app.ui.fragment.BaseFragment
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.chart.MoveLineChartView
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.SleepHelpActivity
import com.rxjava.rxlife.RxLife
import app.retry.launchSafely
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * callbacks is cast to MainActivity when binding and unbinding the service, so this fragment has
 * to be hosted by MainActivity.
 */
class SleepFragment : BaseFragment<BasePresenter<Any>>() {

    /**
     * 1 selects the emotion tab and 2 the attention tab. The value also indexes waveList in
     * onWaveData, so tab 2 reads waveList[2].
     */
    private var currentTab = 1
    /**
     * Holds the running percentage countdown; cancelPercentageAnim disposes it and sets it back to
     * null.
     */
    private var percentageDisposable: Disposable? = null
    /**
     * Carries detectionRunnable and the delayed level query; removeCallbacksAndMessages(null)
     * drops both at once.
     */
    private val handler = Handler()
    /**
     * Built in initData from the iv_frame_anim view; its paused flag also tells a late query
     * result not to start another cycle.
     */
    private lateinit var mDetectionAnim: FrameAnimator

    /**
     * Starts true, is cleared by status 3 or 7 and set again by status 8; stopWaveStatus
     * unregisters the callback only while it is true.
     */
    private var callbackRegistered = true
    private var eegService: EegService? = null
    /**
     * Stays true until the first emotion level result arrives; while true, detectionRunnable shows
     * the countdown for this tab, and afterwards it shows the none_detection text.
     */
    private var emotionInitial = true
    private var attentionInitial = true


    /**
     * Receives wave, battery and status updates once registered with the service in
     * onServiceConnected or startWaveStatus.
     */
    private val mEegServiceCallback: NordeZaCallback = object : NordeZaCallback {
        override fun onWaveData(waveList: List<Float>) {
            // Picks the channel for the selected tab, so element 0 of the list is never drawn
            // here.
            val realData = waveList[currentTab]
            requireView().findViewById<MoveLineChartView>(R.id.line_chart).addPoint(realData)
        }

        override fun onBatteryLevel(level: Int) {
            // The guard keeps level within the indexes 0..5 used to look up imageResIds.
            if (level < 0 || level > 5) return
            Logger.log("callBatteryLevel=$level")
            // The level is used directly as an index, so level 3 shows AppConfig.imageResIds[3].
            requireView().findViewById<ImageView>(R.id.iv_bluetooth)
                .setImageResource(AppConfig.imageResIds[level])
        }

        override fun onStatus(state: Int) {
            // Only the status values 3, 7 and 8 have an effect; any other value is ignored.
            when (state) {
                3 -> {
                    callbackRegistered = false
                    stopWaveStatus()
                    // Uses view?. so that a status change arriving while the fragment has no view
                    // leaves the icon alone.
                    view?.findViewById<ImageView>(R.id.iv_bluetooth)
                        ?.setImageResource(R.drawable.bluetooth_unconnected)
                }
                7 -> callbackRegistered = false
                8 -> {
                    callbackRegistered = true
                    startWaveStatus()
                }
            }
        }
    }

    companion object {
        private val TAG = SleepFragment::class.java.simpleName

        // Counts the percentage up from 1 to 99, one step every 100 ms
        private fun startPercentageAnim(fragment: SleepFragment) {
            // Disposing the previous countdown first keeps at most one countdown writing to
            // tv_percentage.
            fragment.cancelPercentageAnim()
            // zip pairs each integer with one interval tick, so the values 1..99 appear at 0, 100
            // … 9800 ms and the stream completes at 99. The level query fires at 10 s, and the
            // first result replaces the text with 100.
            fragment.percentageDisposable = Observable.zip<Int, Long, Int>(
                Observable.range(1, 100 - 1),
                Observable.interval(0, 100, TimeUnit.MILLISECONDS),
                BiFunction { t1, _ -> t1 })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // interval emits on RxJava's computation scheduler, which is why the chain
                    // switches to the main thread before it touches the TextView.
                    fragment.requireView().findViewById<TextView>(R.id.tv_percentage).text =
                        it.toString()
                }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_sleep

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clears pending handler work before releasing the service, so no queued query or detection
     * step runs against a service that is being unbound.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        eegService?.cleanup()
        eegService?.unregisterCallback(mEegServiceCallback)
        NordeZaBinder.instance.unbindNordeZaService(callbacks as MainActivity,mServiceConnection)
    }

    override fun initData() {
        // The animator exists only from here on; stopWaveStatus and detectionRunnable both
        // dereference it.
        mDetectionAnim = FrameAnimator(
            requireView().findViewById(R.id.iv_frame_anim),
            AppConfig.stepImageResIds,
            100,
            true,
            -1
        )
        // The connection result arrives later in mServiceConnection.onServiceConnected, which
        // stores eegService; until then every eegService?. call does nothing.
        NordeZaBinder.instance.bindNordeZaService(callbacks as MainActivity,mServiceConnection,this)
    }

    @SuppressLint("CheckResult")
    override fun initView(view: View) {
        // Starts in step with currentTab = 1; detectionRunnable uses this selected state to choose
        // which labels to show.
        requireView().findViewById<TextView>(R.id.tv_emotion).isSelected = true
        requireView().findViewById<TextView>(R.id.tv_emotion).onClick {
            // Tapping the tab that is already selected does nothing, so the ViewSwitcher is not
            // flipped away from the matching page.
            if (currentTab == 1) return@onClick
            currentTab = 1
            requireView().findViewById<TextView>(R.id.tv_emotion).isSelected = true
            requireView().findViewById<TextView>(R.id.tv_attention).isSelected = false
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).setInAnimation(
                context, R.anim.slide_in_left
            )
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).setOutAnimation(
                context, R.anim.slide_out_right
            )
            // Emotion is the first child of the switcher, so going back to it uses showPrevious
            // with left-side animations.
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).showPrevious()
            // Restarts the detection cycle so the next query and labels follow the tab just
            // selected.
            scheduleDetection()
        }

        requireView().findViewById<TextView>(R.id.tv_attention).onClick {
            if (currentTab == 2) return@onClick
            currentTab = 2
            requireView().findViewById<TextView>(R.id.tv_emotion).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_attention).isSelected = true
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).setInAnimation(
                context,
                R.anim.slide_in_right
            )
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).setOutAnimation(
                context,
                R.anim.slide_out_left
            )
            // Attention is the second child, reached with showNext.
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).showNext()
            scheduleDetection()
        }

        requireView().findViewById<ImageView>(R.id.iv_bluetooth).onClick {
            // When eegService is non-null, the block's if-statement yields Unit rather than null,
            // so the elvis branch runs only when no service is bound.
            eegService?.run {
                // The dialog appears only when ensureConnected(true) returns true; its positive
                // button calls disconnectAll on the service.
                if (ensureConnected(true)) {
                    DialogFactory.showDialog(callbacks, this@SleepFragment.getString(R.string.prompt), this@SleepFragment.getString(R.string.text_confirm_disconnect_device),
                        negativeText = this@SleepFragment.getString(android.R.string.cancel), onPositiveClickListener = { _, _ ->
                            eegService!!.disconnectAll()
                        })
                }

            } ?: run {
                //服务未绑定，重新绑定
                NordeZaBinder.instance.bindNordeZaService(callbacks as MainActivity,mServiceConnection,this@SleepFragment)
            }
        }

        requireView().findViewById<Button>(R.id.btn_fall_sleep).onClick {
            val service = eegService
            // Without a bound and ready service the button does nothing, and no loading indicator
            // or request is started.
            if (service != null && service.connectIfReady()) {
                setLoadingVisible(true)
                // The response body is parsed as Any because only its code and msg are read;
                // RxLife ties the request to this fragment and delivers the result on the main
                // thread.
                RxHttp.postForm("https://api.example/web/sleepAid/aidTimeAdd")
                    .addParam("type", 1)
                    .applyParser(Any::class.java)
                    .`as`(RxLife.asOnMain(this@SleepFragment))
                    .subscribe(object : HttpResultObserver<Any>() {
                        override fun handleResult(httpResult: HttpResult<Any>) {
                            // Only this exact code starts sleep help; any other code hides loading
                            // and shows the server's msg as a toast.
                            if ("0000" == httpResult.code) {
                                lifecycleScope.launch {
                                    // Reads eegService again because the service could have
                                    // changed between the click and the response.
                                    val currentService = eegService
                                    if (currentService == null) {
                                        hideLoading()
                                        return@launch
                                    }

                                    // SleepHelpActivity opens only when startSleepHelp reports
                                    // true, but loading is hidden either way.
                                    if (StartSleepHelper(currentService).startSleepHelp()) {
                                        requireActivity().startActivity(Intent(requireActivity(), SleepHelpActivity::class.java))
                                    }
                                    hideLoading()
                                }
                            } else {
                                // 失败流程
                                hideLoading()
                                Toast.makeText(requireActivity(), httpResult.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Declared after initView, but as a property it is initialized when the fragment is
     * constructed, so it exists before initData binds.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as EegService.EegBinder
            eegService = binder.service
            eegService?.registerCallback(mEegServiceCallback)
            startWaveStatus()
        }
        // Nothing is reset here, so eegService keeps the last service reference.
        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.debug(TAG,"hidden=$hidden, isHidden=$isHidden")
        // Reads isHidden instead of the parameter; both are logged above so they can be compared.
        if (!isHidden) {
            startWaveStatus()
        } else {
            stopWaveStatus()
        }
    }

    override fun onPause() {
        super.onPause()
        stopWaveStatus()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume isHidden=$isHidden")
        // A fragment resumed while hidden stays stopped until onHiddenChanged shows it.
        if (!isHidden) {
            startWaveStatus()
        }
    }

    /**
     * Registers the callback, then, if the service is ready, runs startParseWave through
     * launchSafely and schedules detection. Otherwise it only shows the unconnected icon.
     */
    fun startWaveStatus() {
        Logger.debug(TAG,"startWaveStatus")
        eegService?.registerCallback(mEegServiceCallback)
        val service = eegService
        // shouldLog = false keeps these automatic lifecycle calls silent. The user-triggered paths
        // use the default.
        if (service != null && service.connectIfReady(shouldLog = false)) {
            lifecycleScope.launchSafely(service::startParseWave)
            scheduleDetection()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_bluetooth)
                .setImageResource(R.drawable.bluetooth_unconnected)
        }
    }

    /**
     * Can be called repeatedly; with no countdown running it only writes null again.
     */
    fun cancelPercentageAnim() {
        percentageDisposable?.dispose()
        percentageDisposable = null
    }

    fun stopWaveStatus() {
        Logger.debug(TAG,"stopWaveStatus")
        // This also removes the pending detection and query runnables, so no level query fires
        // after stop; a query already sent sees paused and does not schedule the next cycle.
        mDetectionAnim.paused = true
        cancelPercentageAnim()
        if (callbackRegistered) eegService?.unregisterCallback(mEegServiceCallback)
        val service = eegService
        if (service != null && service.connectIfReady(shouldLog = false)) {
            lifecycleScope.launchSafely(service::stopParseWave)
        }
        // Runs last, after any handler work the earlier steps may have queued.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Only schedules while the service is ready. Removing the previous detectionRunnable first
     * leaves at most one pending, so clicking a tab and then resuming still yields a single run
     * 1000 ms later.
     */
    fun scheduleDetection(){
        val service = eegService
        if (service != null && service.connectIfReady()) {
            handler.removeCallbacks(detectionRunnable)
            handler.postDelayed(detectionRunnable, 1000L)
        }
    }

    private val detectionRunnable: Runnable = object : Runnable {
        override fun run() {
            // Clearing every handler message drops any older level query still waiting, so each
            // cycle has exactly one query in flight from the handler.
            handler.removeCallbacksAndMessages(null)
            mDetectionAnim.paused = false
            // Removing a queued frame before posting keeps a single frame chain running when
            // cycles overlap.
            mDetectionAnim.imageView.removeCallbacks(mDetectionAnim.frameTask)
            mDetectionAnim.imageView.postDelayed(
                mDetectionAnim.frameTask,
                mDetectionAnim.duration.toLong()
            )
            // Query the level of the selected tab after 10 seconds of detection
            handler.postDelayed( object : Runnable {
                override fun run() {
                    // The endpoint follows currentTab when the query fires, not when it was
                    // scheduled, so a tab switch in the 10 s window changes which level is
                    // fetched.
                    if (currentTab == 1) {
                        RxHttp.get("https://api.example/web/emotion/getEmotionLevel")
                            .applyParser(Int::class.java)
                            .`as`(RxLife.asOnMain(this@SleepFragment))
                            .subscribe(object : HttpResultObserver<Int>() {
                                override fun handleResult(httpResult: HttpResult<Int>) {
                                    if (httpResult.data != null) {
                                        // A level of 1..4 selects one of the four children, so
                                        // level 3 selects child 2 and deselects the rest; a value
                                        // outside 1..4 deselects all.
                                        for(i in 0 .. 3) {
                                            (requireView().findViewById<LinearLayout>(R.id.ll_emotion).getChildAt(i)).isSelected = i == (httpResult.data as Number).toInt() - 1
                                        }
                                    }
                                    // Runs even when data is null, so the first response of any
                                    // kind ends the countdown at 100.
                                    if (emotionInitial) {
                                        emotionInitial = false
                                        requireView().findViewById<TextView>(R.id.tv_percentage).text = 100.toString()
                                    }
                                    // A result that arrives after stopWaveStatus (paused set) starts
                                    // no new cycle; startWaveStatus schedules the next one.
                                    if (!mDetectionAnim.paused) scheduleDetection()
                                }
                            })
                    } else {
                        RxHttp.get("https://api.example/web/emotion/getFocusLevel")
                            .applyParser(Int::class.java)
                            .`as`(RxLife.asOnMain(this@SleepFragment))
                            .subscribe(object : HttpResultObserver<Int>() {
                                override fun handleResult(httpResult: HttpResult<Int>) {
                                    if (httpResult.data != null) {
                                        // The attention row has three children, so levels 1..3 map
                                        // to children 0..2.
                                        for(i in 0 .. 2) {
                                            (requireView().findViewById<LinearLayout>(R.id.ll_attention).getChildAt(i)).isSelected = i == (httpResult.data as Number).toInt() - 1
                                        }
                                    }
                                    if (attentionInitial) {
                                        attentionInitial = false
                                        requireView().findViewById<TextView>(R.id.tv_percentage).text = 100.toString()
                                    }
                                    if (!mDetectionAnim.paused) scheduleDetection()
                                }
                            })
                    }
                }
            }, 10000L)

            // Uses the tab's selected state, which both click handlers set together with
            // currentTab, to choose the labels.
            if (requireView().findViewById<TextView>(R.id.tv_emotion).isSelected) {
                // Before the first emotion result it shows the percent sign and a 32sp countdown.
                // Afterwards it hides the sign and shows none_detection at 24sp when the language
                // is "cn", or 16sp otherwise.
                if (emotionInitial) {
                    requireView().findViewById<TextView>(R.id.tv_percent).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_percentage).setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
                    requireView().findViewById<TextView>(R.id.tv_detection).setText(R.string.under_detection)
                    startPercentageAnim(this@SleepFragment)
                } else {
                    cancelPercentageAnim()
                    requireView().findViewById<TextView>(R.id.tv_percent).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_percentage).text = getString(R.string.none_detection)
                    requireView().findViewById<TextView>(R.id.tv_percentage).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        if (AppConfig.language != "cn") 16f else 24f
                    )
                    requireView().findViewById<TextView>(R.id.tv_detection).setText(R.string.start_detecting_emotions_or_sleep)
                }
            } else {
                // Same split as the emotion branch, driven by attentionInitial and the focus
                // strings.
                if (attentionInitial) {
                    requireView().findViewById<TextView>(R.id.tv_percent).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_percentage).setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
                    requireView().findViewById<TextView>(R.id.tv_detection).setText(R.string.under_focus_detection)
                    startPercentageAnim(this@SleepFragment)
                } else {
                    cancelPercentageAnim()
                    requireView().findViewById<TextView>(R.id.tv_percent).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_percentage).text = getString(R.string.none_detection)
                    requireView().findViewById<TextView>(R.id.tv_percentage).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        if (AppConfig.language != "cn") 16f else 24f
                    )
                    requireView().findViewById<TextView>(R.id.tv_detection).setText(R.string.start_detecting_focus)
                }
            }
        }
    }

}
