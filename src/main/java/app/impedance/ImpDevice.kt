package app.impedance

/**
 * 阻抗
 */
interface ImpDevice {
    /**
     * 是否准备好
     */
    fun isReady(): Boolean

    /**
     * 启动阻抗测试
     */
    fun startImp()

    /**
     * 停止阻抗测试
     */
    fun stopImp()

    /**
     * 重置状态
     */
    fun resetImp()

    /**
     * 是否完成
     */
    fun isFinished(): Boolean

    /**
     * 是否正在测试
     */
    fun isTesting(): Boolean

    /**
     * Sets whether impedance testing is complete, separate from isFinished.
     */
    fun isImpDone(): Boolean

    /**
     * 是否开始
     */
    fun isStarted(): Boolean

    /**
     * 是否运行
     */
    fun isRunning(): Boolean

    fun setListener(listener: ImpListener)

    /**
     * Callbacks that report remote status, wave values (onImpValues) and impedance results (onError).
     */
    interface ImpListener {
        fun onStatus(status: Boolean)

        fun onImpValues(values: List<Float>)

        fun onError(error: String)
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
