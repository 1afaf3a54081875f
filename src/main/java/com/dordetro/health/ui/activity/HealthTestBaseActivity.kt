package com.dordetro.health.ui.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import app.gallery.click.BaseMvpActivity
import app.nordeza.NordeZaBinder
import app.nordeza.NordeZaCallback
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.eeg.EegService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Base of the health tests: binds EegService for the whole test, keeps the wave parse on while the
 * test screen lives (so the backend records its EEG) and moves on to the next step through
 * onEegReady.
 */
abstract class HealthTestBaseActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Test type handed to the fragments: 1 the mental test, 2 the brain capacity test.
     */
    var testType = 0

    var eegService: EegService? = null

    private val eegListener = object : NordeZaCallback {
        override fun onStatus(state: Int) {
            if (state == 8) {
                lifecycleScope.launch { eegService!!.startParseWave() }
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            eegService = (service as EegService.EegBinder).service
            // As SexMonitorActivity: parse now when the headband is ready, else once it reports state 8.
            if (eegService!!.connectIfReady()) {
                lifecycleScope.launch { eegService!!.startParseWave() }
            } else {
                eegService!!.registerCallback(eegListener)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            eegService = null
        }
    }

    abstract fun onEegReady()

    override fun initData() {
        NordeZaBinder.bindNordeZaService(this, serviceConnection, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        eegService?.unregisterCallback(eegListener)
        // lifecycleScope is already cancelled here, so the stop runs outside it.
        eegService?.let { GlobalScope.launch { it.stopParseWave() } }
        NordeZaBinder.unbindNordeZaService(this, serviceConnection)
    }
}
