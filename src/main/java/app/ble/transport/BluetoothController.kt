package app.ble.transport

import java.util.UUID

/** 蓝牙操作接口，用于设置连接蓝牙方式 */
interface BluetoothController {

    interface DataListener {
        fun onData(byteArray: ByteArray)
        fun onStateChanged(code: Int, message: String)
    }

    /**
     * 断开连接: closes the GATT, cancels timers, clears queued commands and stops scanning.
     */
    fun disconnect()

    /**
     * 向设备写入指令。
     *
     * @param command 指令， E.g. "b"
     * @param uuid not used; the write characteristic follows the service mode
     */
    fun send(command: String, uuid: UUID?, callback: ConnectCallback)

    /** 设置服务可接收蓝牙数据的通知监听器 */
    fun setDataListener(listener: DataListener)

    /** 关闭当前的提示框 */
    fun dismissDialog()

    /**
     * 连接蓝牙: true reconnects the device chosen before, false scans anew. Use setDataListener
     * before connecting so incoming data and errors have a receiver.
     */
    fun connect(connectPreDevice: Boolean)
}
