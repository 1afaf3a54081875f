package app.ble.transport

interface ConnectCallback {

    /**
     * 回调指令写入结果
     * @param isSuccess 是否写入成功
     * @param command 写入的指令
     * @param msg 状态详情描述
     */
    fun onResult(isSuccess: Boolean, command: String, msg: String?)

}
