package app.ble.transport

interface ConnectCallback {

    /**
     * 回调连接结果
     * @param connected 连接状态
     * @param servicesUUID 服务UUID
     * @param msg 状态详情描述
     */
    fun onResult(connected: Boolean, servicesUUID: String, msg: String?)

}
