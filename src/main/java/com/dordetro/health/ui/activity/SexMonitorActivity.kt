/*
 * Runs an EEG monitoring session screen with background music. It binds to the EEG service, and
 * once the device is ready it starts wave parsing and records the session start, which is also
 * posted to the server. Buttons let the user play or pause looping music, change the track, stop
 * the session through a dialog, or reconnect. The companion functions take the activity as an
 * argument, so separate listener and callback classes can drive the screen. They read and write
 * its shared startTime, mediaPlayer and eegService fields.
 */
package com.dordetro.health.ui.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.IBinder
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.gallery.click.BaseMvpActivity
import app.nordeza.NordeZaCallback
import app.nordeza.NordeZaBinder
import app.util.onClick
import app.base.util.DialogFactory
import app.ble.config.AppConfig
import app.social.UserSession
import app.health.callback.ErrorLogConsumer
import app.health.callback.SexMonitorDialogClickListener
import app.health.callback.SexMonitorHintCallback
import app.health.callback.SexMonitorResultCallback
import app.health.callback.SexMonitorTimeConsumer
import app.health.callback.SexMusicCallback
import app.health.callback.SexMusicPlayLambda
import app.health.callback.SexMusicPreparedListener
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.been.SexMusicInfo
import com.rxjava.rxlife.RxLife
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import app.util.DensityUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class SexMonitorActivity : BaseMvpActivity<BasePresenter<Any?>>() {

    /**
     * Zero means no session has started yet. startMonitoring sets it once, and the stop button
     * compares it against the 3-minute minimum.
     */
    var startTime = 0L

    /**
     * Created lazily by playMusic, reused after reset on later tracks, and released in onDestroy.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Null until the service connects; the click guards below treat null as permission to act.
     */
    var eegService: EegService? = null

    /**
     * Registered with the service on connect and unregistered in onDestroy.
     */
    val eegListener = object : NordeZaCallback {
        override fun onBatteryLevel(level: Int) {
            // Only levels 0 to 5 are used as indexes into AppConfig.imageResIds; any other
            // value leaves the icon unchanged.
            if (level in 0..5) {
                val statusImgView = findViewById<ImageView>(R.id.iv_bluetooth)
                // 更新蓝牙状态的 ImageView
                statusImgView.setImageResource(AppConfig.imageResIds[level])
            }
        }

        override fun onWaveData(waveList: List<Float>) {}

        // State 8 is the ready signal. Repeated ready events are harmless for the session because
        // startMonitoring does nothing once startTime is nonzero.
        override fun onStatus(state: Int) {
            if (state == 8) {
                lifecycleScope.launch { eegService!!.startParseWave() }
                startMonitoring(this@SexMonitorActivity)
            }
        }
    }

    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Any binder other than EegBinder makes this cast throw ClassCastException.
            eegService = (service as EegService.EegBinder).service
            eegService?.registerCallback(eegListener)
            // A missing service counts as not ready, so monitoring starts here only when
            // connectIfReady reports true; otherwise it waits for onStatus.
            val initialized = eegService?.connectIfReady() ?: false
            if (initialized) {
                lifecycleScope.launch { eegService!!.startParseWave() }
                startMonitoring(this@SexMonitorActivity)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        findViewById<ImageView>(R.id.iv_change_music).onClick {
            // Each guard blocks the action only when a bound service's connectIfReady returns
            // false.
            if (eegService == null || eegService!!.connectIfReady()) {
                loadSexMusic(this@SexMonitorActivity)
            }
        }
        findViewById<ImageView>(R.id.iv_play_music).onClick {
            if (eegService == null || eegService!!.connectIfReady()) {
                // Does nothing until playMusic has created a player. Otherwise it toggles playback
                // and shows the icon for the opposite action.
                mediaPlayer?.let {
                    if (it.isPlaying) {
                        it.pause()
                        findViewById<ImageView>(R.id.iv_play_music).setImageResource(R.drawable.btn_music_play)
                    } else {
                        it.start()
                        findViewById<ImageView>(R.id.iv_play_music).setImageResource(R.drawable.btn_music_pause)
                    }
                }
            }
        }

        findViewById<android.view.View>(R.id.btn_stop_monitor).onClick {
            if (eegService == null || eegService!!.connectIfReady()) {
                // Sessions shorter than 180000 ms (3 minutes), or not started yet (startTime 0),
                // only offer to finish without a report; longer ones offer the report or the
                // 30-second test.
                if (startTime == 0L || System.currentTimeMillis() - startTime < 180000) {
                    // The positive button uses type 0, which finishes the activity. The negative
                    // button gets no listener.
                    DialogFactory.showDialog(this@SexMonitorActivity, positiveText = "结束", onPositiveClickListener = DialogClickListener(0, this@SexMonitorActivity), negativeText = "继续",
                        content = "本次检测时长低于3分钟\n无法为您生成报告")
                } else {
                    // The type 1 button runs stopMonitoring; the type 2 button runs
                    // startSexTestIfGenderSet.
                    DialogFactory.showDialog(this@SexMonitorActivity, positiveText = "出报告", onPositiveClickListener = DialogClickListener(1, this@SexMonitorActivity), negativeText = "去做题", onNegativeClickListener = DialogClickListener(2, this@SexMonitorActivity),
                        content = "脑电监测+30秒测试题可以提高检测报告的精准度")
                }
            }
        }
        findViewById<ImageView>(R.id.iv_bluetooth).onClick {
            // The only call that passes true, and it runs without the usual guard and ignores the
            // result.
            eegService?.connectIfReady(true)
        }
    }

    override fun initData() {
        // Returns before the service is available; the service arrives later in
        // serviceConnection.onServiceConnected.
        NordeZaBinder.bindNordeZaService(this, serviceConnection, null)
        // Ticks immediately and then every 1000 ms on the main thread; the subscription is kept in
        // disposables.
        Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SexMonitorTimeConsumer(this), ErrorLogConsumer)?.let { disposables.add(it) }
    }

    override fun getLayoutId() = R.layout.activity_sex_monitor

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped and released on a background thread, and the lambda reads the
        // field when it runs.
        doAsync {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // Cleans up the service, drops this screen's callback, and only then unbinds.
        eegService?.cleanup()
        eegService?.unregisterCallback(eegListener)
        NordeZaBinder.unbindNordeZaService(this, serviceConnection)
    }

    override fun onPause() {
        super.onPause()
        // Parsing stops while paused; onResume restarts it only if connectIfReady returns true.
        lifecycleScope.launch { eegService?.stopParseWave() }
    }

    override fun onResume() {
        super.onResume()
        if (eegService?.connectIfReady() == true) {
            lifecycleScope.launch { eegService!!.startParseWave() }
        }
        // Selects the description text again each time the screen resumes.
        findViewById<TextView>(R.id.tv_desc).let { it.isSelected = true }
    }

    companion object {

        @JvmStatic
        fun loadSexMusic(activity: SexMonitorActivity) {
            // Throws if UserSession.userInfo is null. A sex of "1" requests music type "2"; any
            // other value, including null, requests "1".
            activity.showLoading(true)
            val musicType = if (UserSession.userInfo!!.sex == "1") "2" else "1"
            RxHttp.postForm("https://www.service.example/service-web/sexMusicAid/getSexMusic")
                .addParam("type", musicType)
                .applyParser(SexMusicInfo::class.java)
                .`as`(RxLife.asOnMain(activity))
                .subscribe(SexMusicCallback(activity))
        }

        @JvmStatic
        fun startMonitoring(activity: SexMonitorActivity) {
            // Only the first call records a start. For example, onServiceConnected and a later
            // onStatus(8) both call this, and the second call returns without posting.
            if (activity.startTime == 0L) {
                activity.startTime = System.currentTimeMillis()
                activity.showLoading(true)
                // Posts type "1" to mark the start; stopMonitoring posts type "2" to the same
                // endpoint to mark the end.
                RxHttp.postForm("https://www.service.example/service-web/sexData/sexStartEndTime")
                    .addParam("type", "1")
                    .applyParser(Any::class.java)
                    .`as`(RxLife.asOnMain(activity))
                    .subscribe(SexMonitorHintCallback(activity))
            }
        }

        @JvmStatic
        fun stopMonitoring(activity: SexMonitorActivity) {
            // Unlike the start path, this passes false to showLoading, and it always posts
            // regardless of startTime.
            activity.showLoading(false)
            RxHttp.postForm("https://www.service.example/service-web/sexData/sexStartEndTime")
                .addParam("type", "2")
                .applyParser(Any::class.java)
                .`as`(RxLife.asOnMain(activity))
                .subscribe(SexMonitorResultCallback(activity))
        }

        @JvmStatic
        fun showMusicInfo(activity: SexMonitorActivity, info: SexMusicInfo?) {
            // A null info is ignored. Playback setup runs off the UI thread through
            // SexMusicPlayLambda, while the title is set here.
            if (info != null) {
                activity.doAsync(task = SexMusicPlayLambda(activity, info))

                activity.findViewById<TextView>(R.id.tv_desc).let { tv ->
                    tv.text = info.name
                    tv.isSelected = true
                }
            }
        }

        @JvmStatic
        fun playMusic(activity: SexMonitorActivity, url: String?) {
            // A null or empty URL leaves the current player untouched.
            if (!url.isNullOrEmpty()) {
                // The first call creates the player with its prepared listener. Later calls reset
                // it to the idle state, which MediaPlayer requires before setDataSource can be
                // called again.
                if (activity.mediaPlayer == null) {
                    activity.mediaPlayer = MediaPlayer().apply {
                        setOnPreparedListener(SexMusicPreparedListener(activity))
                    }
                } else {
                    activity.mediaPlayer!!.reset()
                }

                activity.mediaPlayer!!.setDataSource(url)
                // 音频形成循环播放
                activity.mediaPlayer!!.isLooping = true
                // Returns at once, and the listener set at creation is notified when preparation
                // finishes.
                activity.mediaPlayer!!.prepareAsync()
            }
        }

        @JvmStatic
        fun startSexTestIfGenderSet(activity: SexMonitorActivity) {
            val userInfo = UserSession.userInfo
            // Throws if userInfo is null. Only "1" or "2" counts as a set gender; anything else
            // shows a dialog whose settings button uses SexMonitorDialogClickListener.
            if (userInfo!!.sex == "1" || userInfo.sex == "2") {
                activity.startActivity<SexTestActivity>()
            } else {
                DialogFactory.showDialog(activity, negativeText = "去设置", onNegativeClickListener = SexMonitorDialogClickListener(activity),
                    content = "请先设置性别后，再去答题...")
            }
        }
    }
}
