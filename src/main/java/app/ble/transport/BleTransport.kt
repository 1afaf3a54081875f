/*
 * Scans for BLE devices whose name contains a key, connects to one over GATT, enables
 * notifications, then sends string commands out and passes raw notification bytes in. Connecting
 * runs as a chain of callbacks. connectDevice opens the GATT, onConnectionStateChange requests the
 * MTU, onMtuChanged starts service discovery, and onServicesDiscovered enables notifications and
 * reports CONNECTED. State reports, dialogs and the shared connectJob timer run on the main thread
 * through scope. Command writes, their retries and incoming data are serialized on one
 * HandlerThread through CommandHandler.
 */
package app.ble.transport

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.base.AppContext
import app.base.util.DialogFactory
import com.app.base.util.JsonUtils
import app.base.util.Logger
import app.nordeza.NordeZaBinder
import app.nordeza.MonitorState
import app.util.DensityUtils
import com.dordetro.eeg.R
import com.dordetro.eeg.been.CommandInfo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * deviceKey is the substring a scanned device name must contain to be listed. autoConnect lets a
 * finished scan connect straight to the name saved after the last successful connection, skipping
 * the picker.
 */
class BleTransport(private val deviceKey: String, private val autoConnect: Boolean) :
    BluetoothAdapter.LeScanCallback, BluetoothController {

    /**
     * Main-dispatcher scope with a SupervisorJob, so one failing coroutine does not cancel the
     * others; GATT callback handling, state reports and dialogs are launched here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineName("BleTransport"))

    private var dialog: AlertDialog? = null
    private lateinit var iEegTransportCallback: BluetoothController.DataListener
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Last chosen device; connect(true) reuses it for reconnects without scanning, and
     * connectDevice replaces it.
     */
    internal var device: BluetoothDevice? = null

    /**
     * Current link, stored by connectDevice as soon as connectGatt returns and cleared by
     * closeBluetoothGatt.
     */
    internal var gatt: BluetoothGatt? = null
    /**
     * Set in onServicesDiscovered from serviceMode; CommandHandler and enableNotify dereference it
     * with !!, so commands sent before discovery throw on the handler thread.
     */
    internal var service: BluetoothGattService? = null
    /**
     * One timer slot shared by the 3 second scan window and the 15 second connect timeout;
     * starting either cancels the other, and successful discovery, disconnect or stopScan cancel
     * it.
     */
    private var connectJob: Job? = null

    /**
     * MTU requested once connected; connectDevice sets it for the device version before opening
     * the GATT.
     */
    private var mtu = 43
    /**
     * Filled by onLeScan during a scan and read when the scan window ends; its order is the order
     * shown in the picker.
     */
    internal val scannedDevices = arrayListOf<BluetoothDevice>()
    /**
     * Built on first use; the HandlerThread is started here so the looper exists before the
     * Handler is created.
     */
    private val handler by lazy {
        CommandHandler(HandlerThread("BleHandler").apply { start() }.looper)
    }

    // 当前蓝牙状态
    private var state: Int = UNKNOWN

    // 重连次数，默认为0
    @Volatile
    private var retryCount: Int = 0

    // 标记Gatt正在关闭，以区别主动/被动断开
    @Volatile
    private var gattClosing = false

    @SuppressLint("HandlerLeak")
    inner class CommandHandler(looper: Looper) : Handler(looper) {
        /**
         * Keyed by the command string, so an identical command is rejected while the first one is
         * still waiting for its write result.
         */
        val pendingCommands = hashMapOf<String, ConnectCallback>()
        private var lastWriteTime = 0L
        /**
         * Counts rewrites of a timed-out command; reset to 0 on a write result or a final failure.
         */
        private var writeRetryCount = 0

        /**
         * Runs on the handler thread, so the sleep below also holds back every queued message,
         * including write results and incoming data.
         */
        private fun writeCommand(command: String, characteristic: BluetoothGattCharacteristic) {
            // 两次写操作间隔至少1000ms
            if (System.currentTimeMillis() - lastWriteTime < 1000) {
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {
                }
            }
            lastWriteTime = System.currentTimeMillis()

            Logger.i("$TAG --> writeCommands: commands=$command, currentThread=${Thread.currentThread()}，commandsMap=${JsonUtils.toJson(pendingCommands)}")
            // These bytes come back in onCharacteristicWrite and are turned back into the string
            // used as the pendingCommands key.
            characteristic.value = command.toByteArray()
            gatt?.writeCharacteristic(characteristic)
            // 3秒后仍未收到写入结果则重写，超过次数后回调失败
            postDelayed({
                if (pendingCommands.containsKey(command)) {
                    if (writeRetryCount <= 2) {
                        writeRetryCount++
                        Logger.i("$TAG --> 指令写入失败: commands=$command, writeRetryCount=$writeRetryCount, commandsMap.size=${pendingCommands.size}")
                        writeCommand(command, characteristic)
                    } else {
                        val writeResultCallback = pendingCommands[command]!!
                        // The failure callback runs on the handler thread, while the success
                        // callback is posted to the main scope.
                        writeResultCallback.onResult(false, command, null)
                        pendingCommands.remove(command)
                        writeRetryCount = 0
                    }
                }
            }, 3000)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WRITE_COMMAND_WHAT -> {
                    val cInfo = msg.obj as CommandInfo
                    // service is set only after discovery, so this needs a completed connection.
                    val characteristic = service!!.getCharacteristic(cInfo.writeUUID)
                    if (characteristic == null) {
                        val msg = "send(command: ${cInfo.command}, writeUUID: ${cInfo.writeUUID}) --> writeCharacteristic is null!"
                        notifyState(ERROR, msg)
                        return
                    }

                    // A duplicate returns without calling its callback; only the first command's
                    // callback gets a result.
                    if (pendingCommands.containsKey(cInfo.command)) {
                        Logger.w("$TAG --> 重复指令：${cInfo.command}")
                        return
                    }

                    pendingCommands[cInfo.command] = cInfo.writeResultCallback
                    writeCommand(cInfo.command, characteristic)
                }
                WRITE_RESULT_WHAT -> {
                    val command = msg.obj as String
                    // A string with no entry, such as a command that already failed, is ignored.
                    val writeResultCallback = pendingCommands.remove(command)
                    if (writeResultCallback != null) {
                        Logger.i("$TAG --> 蓝牙指令写入成功：$command")
                        writeRetryCount = 0
                        scope.launch { writeResultCallback.onResult(true, command, null) }
                    }
                }
                // Data reaches the listener on the handler thread, in arrival order, queued behind
                // any throttle sleep.
                DATA_WHAT -> {
                    val bytes = msg.obj as ByteArray
                    iEegTransportCallback.onData(bytes)
                }
            }
        }
    }

    /**
     * Connection events are moved into scope on the main thread; data and write results are handed
     * to the handler.
     */
    internal val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Logger.i("$TAG --> onConnectionStateChange: gatt.status=$status, connect.newState=$newState, gatt=$gatt")

            scope.launch {
                when (newState) {
                    BluetoothGatt.STATE_CONNECTED -> {
                        // 连接成功则更新自动连接的设备名称
                        withContext(Dispatchers.Default) {
                            val autoDeviceName = DensityUtils.getString("auto_connect_device_name", "")
                            // device is the one set in connectDevice before this link was opened.
                            if (autoDeviceName != device!!.name) {
                                DensityUtils.putString("auto_connect_device_name", device!!.name)
                            }
                        }

                        // Starts the chain: onMtuChanged follows and triggers service discovery.
                        val requestResult = this@BleTransport.gatt!!.requestMtu(mtu)
                        Logger.i("$TAG --> mBluetoothGatt!!.requestMtu($mtu)=$requestResult")
                    }
                    BluetoothGatt.STATE_DISCONNECTED -> {
                        // 不是主动断开时尝试重连
                        if (!gattClosing) {
                            Logger.i("$TAG --> 被动 disconnect，尝试重连")

                            // 恢复初始状态
                            MonitorState.reset()

                            // This count carries into the connect timeout: at 1, a later timeout
                            // reconnects silently instead of asking the user.
                            retryCount++
                            Logger.i("$TAG --> start retryConnect, retryCount=$retryCount")
                            connect(true)
                        }
                    }
                    else -> return@launch
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            Logger.i("$TAG --> onMtuChanged：status=$status, mtu=$mtu")
            // Discovery starts after the MTU callback whatever its status, off the main thread.
            scope.launch(Dispatchers.IO) {
                val discoverResult = gatt?.discoverServices()
                Logger.i("$TAG --> onConnectionStateChange: discoverResult=$discoverResult")
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            Logger.i("$TAG --> onServicesDiscovered: BluetoothGatt=$gatt, status=$status")

            scope.launch {
                // Uses the stored link rather than the callback argument, so a link closed in the
                // meantime ends the handling here.
                val bluetoothGatt = this@BleTransport.gatt
                if (bluetoothGatt == null || status != BluetoothGatt.GATT_SUCCESS) return@launch

                // serviceMode was chosen in connectDevice from the device name.
                service = if (NordeZaBinder.serviceMode == 2) {
                    bluetoothGatt.getService(SERVICE_UUID_V2)
                } else {
                    bluetoothGatt.getService(SERVICE_UUID)
                }
                if (service == null) {
                    notifyState(ERROR, "onServicesDiscovered: 获取服务失败！")
                    return@launch
                }

                // enableNotify is true only if enabling notification and the client configuration
                // write succeeded.
                if (enableNotify()) {
                    // Stops the 15 second connect timeout and resets retry state, so a later
                    // passive disconnect counts again from 0.
                    connectJob?.cancel()
                    retryCount = 0
                    gattClosing = false
                    notifyState(CONNECTED)
                    // This only dismisses any open dialog. It does not drop the link.
                    dismissDialog()
                }
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            val bytes = characteristic?.value ?: return
            // Sent to the handler so the listener gets data on the handler thread, in order with
            // write results.
            handler.sendMessage(handler.obtainMessage(DATA_WHAT, bytes))
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            // A write report with a null value sends nothing, leaving the command to its retry
            // timer.
            if (characteristic?.value != null) {
                handler.sendMessage(handler.obtainMessage(WRITE_RESULT_WHAT, String(characteristic.value)))
            }
            Logger.i("$TAG --> onCharacteristicWrite: value=${characteristic?.value?.map { it.toString() }}, status=$status")
        }
    }

    /**
     * 打开数据通知
     */
    private suspend fun enableNotify(): Boolean = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; the mode set in connectDevice picks the notify UUID.
        val notifyUUID = if (NordeZaBinder.serviceMode == 2) NOTIFY_CHARACTERISTIC_UUID_V2
        else NOTIFY_CHARACTERISTIC_UUID
        // A missing characteristic or link returns false, so onServicesDiscovered never reports
        // CONNECTED and the connect timeout keeps running.
        val characteristic = service!!.getCharacteristic(notifyUUID) ?: return@withContext false
        val bluetoothGatt = gatt ?: return@withContext false
        var result = bluetoothGatt.setCharacteristicNotification(characteristic, true)
        // Only the client configuration descriptor gets the notification value, and a failed write
        // makes the result false.
        for (descriptor in characteristic.descriptors.filter { it.uuid == CLIENT_CONFIG_UUID }) {
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            result = bluetoothGatt.writeDescriptor(descriptor) && result
        }
        // With no matching descriptor the result is just that of setCharacteristicNotification.
        result
    }

    private suspend fun connectGatt(): BluetoothGatt = withContext(Dispatchers.IO) {
        // connectGatt gets autoConnect false, so Android makes a direct attempt; the constructor's
        // autoConnect only affects device choice after a scan.
        device!!.connectGatt(AppContext.application, false, gattCallback)
    }

    /**
     * With connectPreDevice and a known device, the adapter, Bluetooth and location checks and the
     * scan are all skipped.
     */
    override fun connect(connectPreDevice: Boolean) {
        Logger.i("$TAG --> connect: connectPreDevice=$connectPreDevice")
        if (connectPreDevice && device != null) connectDevice(device) // 已经扫描过，连接之前记录的设备
        else {
            // 获取蓝牙适配器
            if (bluetoothAdapter == null) {
                bluetoothAdapter = (AppContext.application
                    .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            }
            if (bluetoothAdapter == null) {
                AppContext.currentActivity()?.run {
                    Toast.makeText(this, R.string.text_not_support_devices_hint, Toast.LENGTH_SHORT).show()
                }
                return
            }

            // Only this fresh-scan path resets retryCount; reconnects through connect(true) keep
            // counting.
            retryCount = 0

            // 蓝牙未开启时提示用户打开
            if (!bluetoothAdapter!!.isEnabled) {
                dismissDialog()
                dialog = DialogFactory.showDialog(
                    content = AppContext.application.getString(R.string.text_bluetooth_not_turned_on),
                    negativeText = AppContext.application.getString(R.string.text_turn_on),
                    onNegativeClickListener = SettingsClickListener(SettingsClickListener.TYPE_OPEN_BLE, this@BleTransport)
                )
                return
            }

            // 判断位置服务是否打开
            var locationOn = false
            // A missing LOCATION_MODE setting leaves locationOn false, so the location dialog is
            // shown.
            try {
                locationOn = Settings.Secure.getInt(
                    AppContext.application.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }

            // 如果位置服务没有打开，显示提示
            if (!locationOn) {
                dialog = DialogFactory.showDialog(
                    title = AppContext.application.getString(R.string.text_please_open_location_service),
                    content = AppContext.application.getString(R.string.text_open_location_service_after_desc),
                    negativeText = AppContext.application.getString(R.string.text_go_to_set),
                    onNegativeClickListener = SettingsClickListener(SettingsClickListener.TYPE_OPEN_LOCATION, this@BleTransport)
                )
                return
            }

            // Reached only with an adapter, Bluetooth on and location on; each failed check shows
            // its dialog and returns instead.
            startScan()
        }
    }

    /**
     * Button handler for the Bluetooth and location dialogs; keeps the transport to reach its
     * adapter.
     */
    private class SettingsClickListener(
        private val type: Int,
        private val outerClass: BleTransport
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Only the two companion types are passed in this class; any other type throws.
            when (type) {
                TYPE_OPEN_BLE -> {
                    // 请求打开蓝牙
                    if (!outerClass.bluetoothAdapter!!.enable()) Logger.e(TAG, "请求打开蓝牙：false")
                    else Logger.e(TAG, "请求打开蓝牙：true")
                }
                TYPE_OPEN_LOCATION -> {
                    // Without a current activity nothing opens; if the location screen cannot
                    // start, the general settings screen is tried, and both failures are silent.
                    AppContext.currentActivity()?.run {
                        try {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        } catch (e: Exception) {
                            try {
                                startActivity(Intent(Settings.ACTION_SETTINGS))
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                else -> throw IllegalStateException()
            }
        }

        companion object {
            const val TYPE_OPEN_BLE = 0
            const val TYPE_OPEN_LOCATION = 1
        }
    }

    /**
     * Button handler for the connect-timeout dialog; connectDevice builds it with TYPE_CONNECT for
     * the neutral button and TYPE_SCAN for the retry button.
     */
    private class RetryClickListener(private val type: Int, private val outerClass: BleTransport) :
        DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // TYPE_SCAN rescans. Any other type calls disconnect(), which closes the current GATT.
            if (type == TYPE_SCAN) outerClass.connect(false)
            else outerClass.disconnect()
        }

        companion object {
            const val TYPE_CONNECT = 1

            const val TYPE_SCAN = 0
        }
    }

    /**
     * 连接指定的硬件
     */
    internal fun connectDevice(device: BluetoothDevice?) {
        // A null device shows a dialog whose retry button starts a new scan.
        if (device == null) {
            dismissDialog()
            dialog = DialogFactory.showDialog(
                content = AppContext.application.getString(R.string.text_connect_bluetooth_device_failed_hint),
                negativeText = AppContext.application.getString(R.string.text_retry),
                onNegativeClickListener = DialogInterface.OnClickListener { _, _ -> startScan() }
            )
            return
        }

        this.device = device
        // 根据蓝牙名称判断设备版本
        if (device.name.contains("BrainUp70B")) {
            NordeZaBinder.serviceMode = 2
            mtu = 88
        } else {
            NordeZaBinder.serviceMode = 1
            mtu = 43
        }

        notifyState(CONNECTING, "")

        // Cancels a running scan window or an earlier timeout before this attempt's timeout
        // starts.
        connectJob?.cancel()
        connectJob = scope.launch {
            // Closing the old link first sets gattClosing, so its disconnect callback is not read
            // as a passive drop.
            closeBluetoothGatt()
            val gatt = connectGatt()

            // Stored before the link is up, so the STATE_CONNECTED and discovery callbacks find
            // it.
            this@BleTransport.gatt = gatt

            // 15秒内未连接成功：首次提示用户，重试超过2次则断开，否则重连
            delay(15_000)
            // Reached only if nothing cancelled connectJob during the 15 seconds.
            Logger.i("$TAG, connectGatt超时，retryCount=$retryCount")

            // A first attempt asks the user. After more than 2 retries disconnect() tears the link
            // down. Retries 1 and 2 reconnect silently.
            if (retryCount == 0) {
                dialog = DialogFactory.showDialog(
                    content = AppContext.application.getString(R.string.text_connect_bluetooth_device_timeout_hint),
                    cancelable = false,
                    onNeutralClickListener = RetryClickListener(RetryClickListener.TYPE_CONNECT, this@BleTransport),
                    negativeText = AppContext.application.getString(R.string.text_retry),
                    onNegativeClickListener = RetryClickListener(RetryClickListener.TYPE_SCAN, this@BleTransport)
                )
            } else if (retryCount > 2) disconnect()
            else retryConnect(this@BleTransport)
        }
    }

    /**
     * 扫描蓝牙设备
     */
    private fun startScan() {
        notifyState(SCANNING, "")
        // Only devices found in this scan reach the picker or auto-connect.
        scannedDevices.clear()
        bluetoothAdapter!!.startLeScan(this)

        connectJob?.cancel()
        connectJob = scope.launch {
            // 延迟3秒以便搜索蓝牙
            delay(3_000)
            // stopScan cancels connectJob, which is this coroutine; nothing below suspends, so the
            // rest of the block still runs.
            stopScan()
            if (scannedDevices.size > 0) {
                // 优先连接上次自动连接的设备
                if (autoConnect) {
                    val autoDeviceName = DensityUtils.getString("auto_connect_device_name", "")
                    for (autoDevice in scannedDevices) {
                        // Exact match on the stored name; the first match connects at once.
                        if (autoDevice.name == autoDeviceName) {
                            Logger.i("$TAG --> device.name=${autoDevice.name}, autoDeviceName=$autoDeviceName")
                            connectDevice(autoDevice)
                            return@launch
                        }
                    }
                }

                val deviceList = scannedDevices.map { it.name }
                // Starts at the first entry and follows the radio choice; deviceList keeps
                // scannedDevices' order, so the index picks the same device.
                var whichSelected = 0
                dismissDialog()
                AppContext.currentActivity()?.run {
                    dialog = AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.text_select_bluetooth_device_hint)
                        .setSingleChoiceItems(deviceList.toTypedArray(), whichSelected) { _, which -> whichSelected = which }
                        .setPositiveButton(R.string.text_confirm) { _, _ -> connectDevice(scannedDevices[whichSelected]) }
                        .setNegativeButton(R.string.text_rescan) { _, _ -> startScan() }
                        .setCancelable(true)
                        .create()
                    dialog!!.show()
                }
            } else {
                // No matching device was found in the 3 seconds.
                dismissDialog()
                dialog = DialogFactory.showDialog(
                    content = AppContext.application.getString(R.string.text_scan_bluetooth_device_timeout_hint),
                    negativeText = AppContext.application.getString(R.string.text_retry),
                    onNegativeClickListener = DialogInterface.OnClickListener { _, _ -> startScan() }
                )
            }
        }
    }

    /**
     * Tears down the link: it closes the GATT, cancels timers, clears queued commands and stops
     * scanning. It does nothing when no GATT exists.
     */
    override fun disconnect() {
        if (gatt != null) {
            Logger.i("$TAG --> disconnect")
            closeBluetoothGatt()
            connectJob?.cancel()
            // Clearing the handler also drops pending write-retry timers, so the entries left in
            // pendingCommands are cleared too, on the handler thread; else the same command after
            // reconnecting would be dropped as a duplicate.
            handler.removeCallbacksAndMessages(null) // 清除掉所有的命令
            handler.post { handler.pendingCommands.clear() }
            dismissDialog()
            stopScan()
            notifyState(DISCONNECT, "主动 disconnect")
        }
    }

    /**
     * Commands are queued to the handler, so they are written one at a time in send order, to the
     * write UUID for the current mode.
     */
    override fun send(command: String, uuid: UUID?, writeResultCallback: ConnectCallback) {
        val writeUUID = if (NordeZaBinder.serviceMode == 2) WRITE_CHARACTERISTIC_UUID_V2
        else WRITE_CHARACTERISTIC_UUID
        handler.sendMessage(handler.obtainMessage(WRITE_COMMAND_WHAT, CommandInfo(command, writeUUID, writeResultCallback)))
    }

    /**
     * Must be called before connecting, because notifyState and DATA_WHAT read this lateinit field
     * and throw while it is unset.
     */
    override fun setDataListener(iEegTransportCallback: BluetoothController.DataListener) {
        this.iEegTransportCallback = iEegTransportCallback
    }

    override fun dismissDialog() {
        dialog?.run { dismiss() }
        dialog = null
    }

    private fun closeBluetoothGatt() {
        // Inside run, disconnect() and close() resolve to BluetoothGatt's as the innermost
        // receiver, while gatt = null clears the transport's field.
        gatt?.run {
            Logger.i("$TAG --> closeBluetoothGatt")
            // Set before disconnect so the STATE_DISCONNECTED this causes does not trigger a
            // reconnect.
            gattClosing = true
            disconnect()
            close()
            gatt = null
        }
    }

    private fun stopScan() {
        // 停止搜索的时候，取消超时任务
        connectJob?.cancel()
        notifyState(STOP_SCANNING, "")
        bluetoothAdapter?.stopLeScan(this)
    }

    internal fun notifyState(newState: Int, msg: String = "") {
        // The listener call and the error dialog run on the main thread whatever thread called
        // notifyState, and state is written there too.
        scope.launch {
            state = newState
            Logger.i("$TAG --> state=$state, msg=$msg")
            iEegTransportCallback.onStateChanged(state, msg)

            // 出错时提示用户重新连接
            if (state == ERROR) {
                dismissDialog()
                dialog = DialogFactory.showDialog(
                    content = AppContext.application.getString(R.string.text_bluetooth_device_error_hint),
                    negativeText = AppContext.application.getString(R.string.text_reconnect),
                    onNegativeClickListener = DialogInterface.OnClickListener { _, _ ->
                        disconnect()
                        // startScan is called directly, so retryCount is not reset and the adapter
                        // checks in connect are skipped.
                        startScan()
                    }
                )
            }
        }
    }

    /**
     * 重连之前连接过的设备
     */
    private fun retryConnect(transport: BleTransport) {
        // The only caller passes this transport; the raised count decides the next timeout branch
        // in connectDevice.
        transport.retryCount++
        Logger.i("$TAG --> start retryConnect, retryCount=${transport.retryCount}")
        transport.connect(true)
    }

    override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        val deviceName = device?.name
        // Null or empty names are skipped; the key match is case-sensitive.
        if (!TextUtils.isEmpty(deviceName) && deviceName!!.contains(deviceKey)) {
            Logger.i("onLeScan $deviceKey --> $deviceName")
            // A device reported again keeps its first position in the list.
            if (!scannedDevices.contains(device)) scannedDevices.add(device!!)
        }
    }

    companion object {
        val TAG: String = BleTransport::class.java.simpleName

        private val SERVICE_UUID = UUID.fromString("0000fe84-0000-1000-8000-00805f9b34fb")
        val NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("2d30c082-f39f-4ce6-923f-3484ea480596")
        private val WRITE_CHARACTERISTIC_UUID = UUID.fromString("2d30c083-f39f-4ce6-923f-3484ea480596")

        private val SERVICE_UUID_V2 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        val NOTIFY_CHARACTERISTIC_UUID_V2 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
        private val WRITE_CHARACTERISTIC_UUID_V2 = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb")

        val CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Message codes handled by CommandHandler: queue a write, match a write result, deliver
         * notification bytes.
         */
        const val WRITE_COMMAND_WHAT = 1
        const val WRITE_RESULT_WHAT = 2
        const val DATA_WHAT = 3

        /**
         * State codes passed to onStateChanged; scan states use small values and connection states
         * the 101 to 104 range.
         */
        const val UNKNOWN = -1
        const val SCANNING = 1
        const val STOP_SCANNING = 2
        const val CONNECTING = 101
        const val CONNECTED = 102
        const val DISCONNECT = 103
        const val ERROR = 104
    }

}
