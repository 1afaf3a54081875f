package com.dordetro.health.ui.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.gallery.click.BaseMvpActivity
import app.nordeza.NordeZaBinder
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.eeg.EegService

/**
 * Base of the health tests: binds EegService for the whole test and moves on to the next step
 * through onEegReady.
 */
abstract class HealthTestBaseActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Test type handed to the fragments: 1 the mental test, 2 the brain capacity test.
     */
    var connectionState = 0

    var eegService: EegService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            eegService = (service as EegService.EegBinder).service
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
        NordeZaBinder.unbindNordeZaService(this, serviceConnection)
    }
}
