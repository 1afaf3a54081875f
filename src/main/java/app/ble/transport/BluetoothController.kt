package app.ble.transport

import java.util.UUID

/** 蓝牙操作接口，用于设置连接蓝牙方式 */
interface BluetoothController {

    interface DataListener {
        fun onData(byteArray: ByteArray)
        fun onError(code: Int, message: String)
    }

    /**
     * Use setDataListener before connecting so incoming data and errors have a receiver.
     */
    fun connect()

    /**
     * 订阅蓝牙指定特征的数据。
     *
     * @param service 服务， E.g. "0000xxxx-0000-1000-8000-00805f9b34fb"
     * @param characteristic 特征， E.g. UUID.fromString("0000yyyy-0000-1000-8000-00805f9b34fb")
     */
    fun subscribe(service: String, characteristic: UUID?, callback: ConnectCallback)

    /** 设置服务可接收蓝牙数据的通知监听器 */
    fun setDataListener(listener: DataListener)

    /** 断开连接 */
    fun disconnect()

    /** 蓝牙关断后是否连接蓝牙 */
    fun setAutoReconnect(enable: Boolean)
}
