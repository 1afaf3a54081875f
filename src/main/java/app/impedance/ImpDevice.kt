package app.impedance

/**
 * 阻抗
 */
interface ImpDevice {
    /**
     * 停止获取脑波数据
     */
    fun stopWaveData(): Boolean

    /**
     * 连接解析服务
     */
    fun connect()

    /**
     * 断开解析服务
     */
    fun release()

    /**
     * 开启数据解析服务
     */
    fun startParseService()

    /**
     * 开始助眠
     */
    fun startSleepAid(): Boolean

    /**
     * 结束助眠
     */
    fun stopSleepAid(): Boolean

    /**
     * 启动阻抗测试
     */
    fun startImpTest(): Boolean

    /**
     * 开始获取脑波数据
     */
    fun startWaveData(): Boolean

    /**
     * 停止阻抗测试
     */
    fun stopImpTest(): Boolean

    fun setListener(listener: ImpListener)

    /**
     * Callbacks that report remote status, wave values (onWaveData) and impedance results (onImpResult).
     */
    interface ImpListener {
        fun onStatus(status: Boolean)

        fun onWaveData(values: List<Float>)

        fun onImpResult(result: String)
    }

    /**
     * 数据解析
     */
    fun parseData(data: ByteArray)

    /**
     * 数据发送
     */
    fun sendData(data: ByteArray)
}
