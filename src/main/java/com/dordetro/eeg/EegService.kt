/*
 * Runs as a bound Android service that links a Bluetooth EEG headset to an impedance and parsing
 * component, and passes the results on to registered callbacks. Packets arrive in onData and are
 * routed by the monitoring flag: 3-byte battery packets update the level, monitoring-phase packets
 * go to impDevice, MonitorState and the callbacks, and the rest feed impedance parsing. Transport
 * events in onStateChanged and remote-link events in onStatus drive updateStatus codes and
 * dialogs, and start monitoring through startMonitor; an impedance result of "stop" switches
 * monitoring on. Handler runnables and a coroutine scope carry delayed and background work, and
 * onDestroy cancels both before disconnecting and releasing the locks taken in onCreate.
 */
package com.dordetro.eeg

import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

import app.base.AppContext
import app.ui.dialog2.ProgressDialog
import app.base.util.DialogFactory
import app.base.util.Logger
import app.nordeza.NordeZaBinder
import app.nordeza.NordeZaCallback
import app.nordeza.connectService
import app.nordeza.DataTimeoutChecker
import app.nordeza.DeviceCommandCallback
import app.nordeza.ErrorLogConsumer
import app.nordeza.MonitorState
import app.nordeza.OtherDataRef
import app.nordeza.RawDataConsumer
import app.nordeza.RetryClickListener
import app.nordeza.serviceDelay
import app.nordeza.serviceRestart
import app.nordeza.ServiceStopAction
import app.nordeza.serviceWait
import app.nordeza.StartMonitorEegAltRef
import app.nordeza.StartMonitorEegRef
import app.nordeza.UpdateOtherDataRef
import app.ble.transport.BleTransport
import app.ble.transport.BluetoothController
import app.melrezo.ImpTestDialog
import app.impedance.ImpDevice
import app.impedance.ImpParser
import app.util.HexUtils
import com.dordetro.eeg.transform.LocalTransform
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Registers itself as both the Bluetooth data listener and the impedance listener in onCreate, so
 * every transport and parser event comes back into this one object.
 */
class EegService : Service(), BluetoothController.DataListener, ImpDevice.ImpListener {

    internal var waitDialog: ImpTestDialog? = null
    private var messageDialog: ProgressDialog? = null
    internal var retryDialog: AlertDialog? = null
    private var connectDialog: AlertDialog? = null

    /**
     * connected follows the local Bluetooth link (CONNECTED, DISCONNECT, disconnectAll);
     * remoteConnected follows the impedance component's remote side and is set only by onStatus
     * and disconnectAll.
     */
    private var connected = false
    internal var remoteConnected = false
    private var binder: EegBinder? = null

    private var wifiLock: WifiManager.WifiLock? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others; the whole scope
     * is cancelled in onDestroy.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineName("EegService"))
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, and
     * the posts in onData and onStatus move their work onto it.
     */
    internal val handler = Handler()
    /**
     * The !! throws while the service is being constructed if NordeZaBinder.bluetoothApi is unset,
     * so it must be configured before the service starts.
     */
    internal val deviceManager: BluetoothController = NordeZaBinder.bluetoothApi!!
    internal val impDevice: ImpDevice = NordeZaBinder.transform ?: LocalTransform()
    internal val impedanceBuffer = ImpParser()
    /**
     * registerCallback rejects duplicates, so each callback appears at most once and gets one call
     * per event.
     */
    private val callbacks = ArrayList<NordeZaCallback>()

    /**
     * While monitoring is true, incoming packets are forwarded as monitoring data; while false they
     * go to impedance parsing. It starts true when scanning is disabled.
     */
    @Volatile private var monitoring = !NordeZaBinder.enableScan
    /**
     * Set by impTimeoutRunnable; once true, packets outside the monitoring phase are replaced by
     * preset commands from impedanceBuffer.
     */
    @Volatile internal var impTestTimedOut = false

    /**
     * Posted by disconnectAll, or eight minutes after a disconnect when reconnect is enabled; it
     * lets startMonitor call startParseService again and returns routing to the impedance phase.
     * CONNECTED removes it, so a reconnect within the delay keeps the running parse service.
     */
    private val resetRunnable = Runnable {
        readyToStart = true
        monitoring = false
    }

    /**
     * Removed from the handler in stopAndReset, so a "stop" result that arrives before it fires
     * leaves impTestTimedOut false.
     */
    internal val impTimeoutRunnable = Runnable {
        impTestTimedOut = true
        Logger.w("mImpTestTimeoutRun", "阻抗测试超过15s")
    }

    /**
     * In service mode 1 a 45-byte packet gives 45 / 20 = 2 segments, [0,20) and [20,40); the last
     * 5 bytes never reach impDevice or MonitorState, but the callbacks still get all 45.
     */
    private val chunkSize = 20
    /**
     * status starts at -1, so the first updateStatus always notifies; an electricityLevel of -1
     * means unknown, and notifyElectricity skips it.
     */
    private var status = -1
    private var electricityLevel = -1
    /**
     * Lets startMonitor call startParseService only once, until resetRunnable sets it back.
     */
    private var readyToStart = true

    override fun onCreate() {
        super.onCreate()
        binder = EegBinder(this)
        impDevice.setListener(this)
        deviceManager.setDataListener(this)

        // The type check yields no lock instead of a cast failure when the Wi-Fi service is
        // missing; the high-performance mode keeps the radio fully active while data streams.
        val wifiSystemService: Any? = applicationContext.getSystemService(Context.WIFI_SERVICE)
        wifiLock = if (wifiSystemService is WifiManager) {
            wifiSystemService.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "base::wifiLock").apply {
                acquire()
                Logger.i("wifiLock --> acquire")
            }
        } else {
            null
        }

        // The partial wake lock keeps the CPU running with the screen off; it is acquired without
        // a timeout and held until onDestroy.
        wakeLock = if (applicationContext.getSystemService(Context.POWER_SERVICE) is PowerManager) {
            (getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "base::powerWakeLock")
                .apply {
                    acquire()
                    Logger.i("powerWakeLock --> acquire")
                }
        } else {
            null
        }
    }

    /**
     * Bound clients get the EegBinder that wraps this instance and call its methods directly,
     * which works only inside the same process.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }
    override fun onDestroy() {
        super.onDestroy()
        Logger.i("EegService onDestroy")
        // Pending runnables and coroutines are cleared first so none run against the torn-down
        // state below.
        handler.removeCallbacksAndMessages(null)
        scope.cancel()
        // disconnectAll runs before cleanup, so the disconnect and release happen before the
        // dialogs are closed.
        disconnectAll()
        cleanup()
        stopForeground(true)
        wifiLock?.release()
        wakeLock?.release()
    }


    override fun onData(byte: ByteArray) {
        // A battery packet carries the level in byte[2]; the update is posted because
        // electricityLevel and the callbacks are used on the handler thread.
        if (byte.size == 3) {
            handler.post {
                electricityLevel = byte[2].toInt()
                Logger.d("callData", StringBuilder("电量值").append(electricityLevel).append('，').append(HexUtils.bytesToHex(byte)).toString())
                notifyElectricity()
            }
            return
        }

        // This amounts to: with reconnect enabled, every non-battery packet is dropped until
        // onStatus reports the remote side connected.
        if (NordeZaBinder.enableReconnect && (!NordeZaBinder.enableReconnect || !remoteConnected)) {
            return
        }

        if (monitoring) {
            if (NordeZaBinder.serviceMode == 1) {
                // 按 chunkSize 分包处理
                val totalChunks = byte.size / chunkSize
                var i = 0
                while (i < totalChunks) {
                    val start = i * chunkSize
                    val end = (i + 1) * chunkSize
                    val segment = byte.copyOfRange(start, end)
                    impDevice.sendData(segment)
                    MonitorState.onData(segment)
                    i++
                }
            } else {
                impDevice.sendData(byte)
                MonitorState.onData(byte)
            }

            // The callbacks always get the whole, unsplit packet, whatever the service mode.
            var cbIdx = 0
            while (cbIdx < callbacks.size) {
                val callback = callbacks[cbIdx]
                cbIdx++
                callback.onRawData(byte)
            }
        } else if (impTestTimedOut) {
            // 阻抗测试超时后，依次取预置指令作为数据解析
            val impCommands = impedanceBuffer
            // commandIndex cycles 0..4 after wrapping, so at most five entries of levelCommands are
            // read; the list must hold at least five entries or the index goes out of range.
            if (impCommands.commandIndex > 4) {
                impCommands.commandIndex = 0
            }
            // With commandIndex 4, the code reads levelCommands[4] and stores 5; the next packet
            // sees 5 > 4 and starts again at entry 0.
            val levelCommands = impCommands.levelCommands
            var commandIdx = impCommands.commandIndex
            val command = levelCommands[commandIdx]
            commandIdx++
            impCommands.commandIndex = commandIdx

            val parsedData = if (TextUtils.isEmpty(command)) {
                null
            } else {
                // Each pair of hex characters becomes one byte: "0A1F" has length 4, so byteCount
                // is 2 and the bytes are 0x0A and 0x1F.
                val byteCount = command!!.length / 2
                ByteArray(byteCount) { index ->
                    val hex = command.substring(index * 2, index * 2 + 2)
                    Integer.parseInt(hex, 16).toByte()
                }
            }
            impDevice.parseData(parsedData!!)
        } else if (impedanceBuffer.parseImpStatus(byte) != null) {
            impDevice.parseData(byte)
        }
    }

    /**
     * A remote connect sends status 5 and starts monitoring; a remote loss sends status 6 and
     * closes the progress dialog, all on the handler thread.
     */
    override fun onStatus(isConnected: Boolean) {
        handler.post {
            remoteConnected = isConnected
            if (remoteConnected) {
                updateStatus(5)
                startMonitor()
            } else {
                updateStatus(6)
                dismissMessage()
            }
        }
    }

    /**
     * Forwards on the calling thread without posting to the handler, unlike onData and onStatus.
     */
    override fun onWaveData(waveList: List<Float>) {
        var cbIdx = 0
        while (cbIdx < callbacks.size) {
            callbacks[cbIdx].onWaveData(waveList)
            cbIdx++
        }
    }

    /**
     * Every result reaches all callbacks first; only then does "stop" end the impedance phase.
     */
    override fun onImpResult(impResult: String) {
        Logger.i("后端阻抗结果impResult:$impResult")
        var cbIdx = 0
        while (cbIdx < callbacks.size) {
            val callback = callbacks[cbIdx]
            cbIdx++
            callback.onImpedance(impResult)
        }

        // The "stop" result ends the impedance phase: monitoring switches incoming data to the
        // monitoring path, then the EEG stream is started when scanning is enabled.
        if ("stop" == impResult) {
            monitoring = true
            // stopAndReset removes the pending timeout runnable and, when the remote side is up,
            // stops the impedance test off the main thread.
            launchCoroutine {
                stopAndReset()
            }
            waitDialog?.dismiss()
            waitDialog = null
            updateStatus(8)

            if (NordeZaBinder.enableScan) {
                // Sends command "b" to the device; startMonitorEegData runs only if the send
                // succeeds.
                sendCommand("b", ::startMonitorEegData)
            }
            // The SDK listener gets 2 here, 1 on connect and 4 on disconnect.
            NordeZaBinder.sdkListener.invoke(2)
        }
    }

    /**
     * Only index 3 is read, so the array needs at least four entries; values outside 0..5 leave
     * the stored level unchanged.
     */
    fun updateOtherData(electricity: IntArray) {
        val value = electricity[3]
        if (value in 0..5) {
            electricityLevel = electricity[3]
            notifyElectricity()
        }
    }

    override fun onStateChanged(code: Int, message: String) {
        when (code) {
            BleTransport.SCANNING -> {
                showMessage(getString(R.string.text_scanning_bluetooth_devices_hint))
            }

            BleTransport.STOP_SCANNING -> {
                dismissMessage()
            }

            BleTransport.CONNECTED -> {
                connected = true
                val toast = Toast.makeText(this, R.string.text_device_connect_success_hint, Toast.LENGTH_SHORT)
                toast.show()
                Logger.i("设备连接成功")
                dismissConnectDialog()
                dismissMessage()
                if (NordeZaBinder.enableReconnect) {
                    handler.removeCallbacks(resetRunnable)
                }
                // connectService runs in the service scope on the main dispatcher, because no
                // other dispatcher is given.
                scope.launch { connectService() }
                updateStatus(2)
                NordeZaBinder.sdkListener.invoke(1)
            }

            BleTransport.CONNECTING -> {
                showMessage(getString(R.string.text_connecting_bluetooth_hint))
            }

            BleTransport.DISCONNECT -> {
                connected = false
                val toast = Toast.makeText(this, R.string.text_device_disconnected_hint, Toast.LENGTH_SHORT)
                toast.show()
                Logger.i("设备断开")
                cleanup()
                MonitorState.reset()
                MonitorState.removeListener(::updateOtherData)
                if (NordeZaBinder.enableReconnect) {
                    // 1000 × 60 × 8 = 480000 ms, which is eight minutes.
                    handler.postDelayed(resetRunnable, 1000L * 60 * 8)
                }
                // stopParseWave finishes before stopAndReset in the same coroutine; both do their
                // remote calls only while remoteConnected is still true.
                launchCoroutine {
                    stopParseWave()
                    stopAndReset()
                }
                updateStatus(3)
                NordeZaBinder.sdkListener.invoke(4)
            }

            else -> dismissMessage()
        }
    }

    /**
     * Mode 2 skips the impedance phase and starts the EEG stream at once. Otherwise, with scanning
     * on and monitoring still off, it launches serviceWait and returns with the message dialog
     * left open; with scanning off it only closes the dialog.
     */
    internal fun startMonitor() {
        if (readyToStart) {
            readyToStart = false
            impDevice.startParseService()
        }

        if (NordeZaBinder.serviceMode == 2) {
            monitoring = true
            updateStatus(8)
            sendCommand("b", StartMonitorEegRef(this))
            dismissMessage()
        } else {
            if (NordeZaBinder.enableScan) {
                if (!monitoring) {
                    launchCoroutine { serviceWait() }
                    return
                } else {
                    updateStatus(8)
                    sendCommand("b", StartMonitorEegAltRef(this))
                }
            }
            dismissMessage()
        }
    }

    /**
     * Returns true only when the Bluetooth link is up. ignoreHint starts a silent connect, and
     * shouldProceed false returns without a dialog; otherwise it asks on the current activity, and
     * if there is none, nothing is shown.
     */
    fun ensureConnected(ignoreHint: Boolean = false, shouldProceed: Boolean = true): Boolean {
        if (!connected) {
            dismissConnectDialog()

            if (ignoreHint) {
                updateStatus(1)
                deviceManager.connect(false)
                return false
            }

            if (!shouldProceed) {
                return false
            }

            val activityRef = AppContext.currentActivity()
            if (activityRef != null) {
                val activity = activityRef
                val message = getString(R.string.text_unconnected_device_hint)
                // Kept so dismissConnectDialog can close it; any earlier dialog was already closed
                // above, so only one exists at a time.
                connectDialog = DialogFactory.showDialog(
                    activity,
                    content = message,
                    cancelable = false,
                    onNegativeClickListener = DialogInterface.OnClickListener { dialog, which ->
                        if (!NordeZaBinder.activityFilter.invoke(activity)) {
                            // The negative button finishes the activity unless
                            // NordeZaBinder.activityFilter returns true for it.
                            activity.finish()
                        }
                    },
                    positiveText = getString(R.string.text_connect_now),
                    onPositiveClickListener = DialogInterface.OnClickListener { dialog, which ->
                        updateStatus(1)
                        deviceManager.connect(false)
                    }
                )
            }

            return false
        }
        return true
    }

    /**
     * Returns true only when connected, the remote side is available (or reconnect is disabled),
     * and the service is already in the monitoring phase.
     */
    fun connectIfReady(force: Boolean = false, shouldLog: Boolean = true): Boolean {
        // force is passed as ignoreHint and shouldLog as shouldProceed, so a false shouldLog also
        // suppresses the connect dialog.
        val connectedReady = ensureConnected(force, shouldLog)
        if (!connectedReady) {
            return false
        }

        // Connected but with reconnect enabled and the remote side down, it returns false, and
        // when shouldLog is true it offers a retry dialog.
        val canStart = if (NordeZaBinder.enableReconnect && !remoteConnected) {
            if (shouldLog) {
                DialogFactory.showDialog(
                    content = getString(R.string.text_service_unavailable_hint),
                    positiveText = getString(R.string.text_reconnect),
                    onPositiveClickListener = RetryClickListener(this)
                )
            }
            false
        } else {
            true
        }

        if (canStart) {
            // Connected and ready but still in the impedance phase, it launches serviceDelay and
            // returns false.
            if (!monitoring && shouldLog) {
                launchCoroutine { serviceDelay() }
            }
            if (monitoring) {
                return true
            }
        }

        return false
    }

    /**
     * The reset is posted instead of run directly, so it takes effect on the handler thread after
     * the work already queued there.
     */
    fun disconnectAll() {
        remoteConnected = false
        connected = false

        if (NordeZaBinder.enableReconnect) {
            handler.post(resetRunnable)
        }

        deviceManager.disconnect()
        impDevice.release()
    }

    internal fun sendCommand(
        command: String,
        onSuccess: (() -> Unit)? = null,
        onFail: (() -> Unit)? = null
    ) {
        // DeviceCommandCallback takes onFail before onSuccess, the reverse of this method's
        // parameter order.
        deviceManager.send(command, null, DeviceCommandCallback(this, onFail, onSuccess))
    }

    /**
     * Closes every dialog held by this service, MonitorState and the device manager, and changes
     * no connection state.
     */
    fun cleanup() {
        dismissConnectDialog()
        dismissMessage()
        waitDialog?.dismiss()
        waitDialog = null
        MonitorState.dismissDialog()
        retryDialog?.dismiss()
        retryDialog = null
        deviceManager.dismissDialog()
    }

    /**
     * A repeated status is not sent again: two onStatus(true) events notify status 5 only once.
     */
    internal fun updateStatus(status: Int) {
        if (this.status == status) return
        this.status = status
        Logger.i("EegService status=$status")
        for (i in callbacks.indices) {
            callbacks[i].onStatus(this.status)
        }
    }

    fun registerCallback(eegServiceCallback: NordeZaCallback) {
        if (callbacks.contains(eegServiceCallback)) return
        callbacks.add(eegServiceCallback)
    }

    fun unregisterCallback(eegServiceCallback: NordeZaCallback) {
        callbacks.remove(eegServiceCallback)
    }

    suspend fun startImpTest(timeoutMs: Long = 15000) {
        // serviceRestart runs on the Default dispatcher, so the caller's thread is not blocked for
        // up to timeoutMs.
        withContext(Dispatchers.Default) { serviceRestart(timeoutMs) }
    }

    /**
     * Resets MonitorState and stamps lastDataTime as now, so the first timeout check is measured
     * from this call. Then, every 3 s starting 3 s from now, DataTimeoutChecker maps the tick, and
     * the results are consumed on the main thread.
     */
    internal fun startMonitorEegData() {
        MonitorState.let { state ->
            val callback = ServiceStopAction(this)
            state.reset()
            MonitorState.lastDataTime = System.currentTimeMillis()
            MonitorState.disposable = Observable.interval(3000L, 3000L, TimeUnit.MILLISECONDS).map(DataTimeoutChecker(callback)).observeOn(AndroidSchedulers.mainThread()).subscribe(RawDataConsumer, ErrorLogConsumer)
            state.addListener(::updateOtherData)
        }
    }

    /**
     * Sends nothing until a real level has arrived, through a battery packet or updateOtherData.
     */
    private fun notifyElectricity() {
        if (electricityLevel == -1) return
        for (callback in callbacks) {
            callback.onBatteryLevel(electricityLevel)
        }
    }

    internal fun dismissMessage() {
        dismissConnectDialog()
        messageDialog?.dismiss()
        messageDialog = null
    }

    private fun dismissConnectDialog() {
        connectDialog?.dismiss()
        connectDialog = null
    }

    /**
     * The && stops before startWaveData when the remote side is down; status 9 is posted back to
     * the handler because this block runs on Default.
     */
    suspend fun startParseWave(): Boolean {
        return withContext(Dispatchers.Default) {
            if (remoteConnected && impDevice.startWaveData()) {
                handler.post { updateStatus(9) }
                true
            } else {
                Logger.w("RemoteServer异常！请检查网络（startParseWave）")
                false
            }
        }
    }

    /**
     * Mirrors startParseWave: it reports status 10 only when stopWaveData succeeds with the remote
     * side up.
     */
    suspend fun stopParseWave(): Boolean {
        return withContext(Dispatchers.Default) {
            if (remoteConnected && impDevice.stopWaveData()) {
                handler.post { updateStatus(10) }
                true
            } else {
                Logger.w("RemoteServer异常！请检查网络（stopParseWave）")
                false
            }
        }
    }

    /**
     * Defaults to IO, which overrides the scope's main dispatcher unless a caller passes another
     * context.
     */
    fun launchCoroutine(
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> Unit
    ) {
        scope.launch(context, block = block)
    }




    /**
     * With sendCommand true it also sends "Z", with no success action and an empty failure action.
     */
    suspend fun stopAndReset(sendCommand: Boolean = false) {
        withContext(Dispatchers.Default) {
            handler.removeCallbacks(impTimeoutRunnable)
            if (remoteConnected && remoteConnected) {
                impDevice.stopImpTest()
            }
            if (sendCommand) {
                sendCommand("Z", null, { })
            }
        }
    }

    /**
     * The dialog is created lazily once and reused; with no current activity, the call returns
     * without showing anything.
     */
    internal fun showMessage(message: String) {
        if (messageDialog == null) {
            val activity = AppContext.currentActivity() ?: return
            messageDialog = ProgressDialog(activity)
        }

        val dialog = messageDialog!!
        // The text is replaced only for dialogType 2; other dialog types are shown again with
        // their old content.
        if (dialog.dialogType == 2) {
            dialog.message = message
            if (dialog.contentLayout) {
                dialog.findViewById<TextView>(com.app.base.R.id.tv_message).setText(dialog.message)
            }
        }
        dialog.show()
    }

    /**
     * Holds a direct reference to the service so that in-process clients can call it after
     * binding.
     */
    class EegBinder(val service: EegService) : Binder()


}
