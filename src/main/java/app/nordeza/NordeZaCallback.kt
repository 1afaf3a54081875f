package app.nordeza

/**脑波状态及数据接口*/
interface NordeZaCallback {
    /** 设备电量*/
    open fun onBatteryLevel(level: Int) {}

    /** 阻抗数据*/
    open fun onImpedance(imp: String) {}

    /** 回调连接SDK服务的状态码*/
    open fun onStatus(status: Int) {}

    /** 脑波数据集合
     * @param waveList 脑波数据片段中包含的点的集合*/
    open fun onWaveData(waveList: List<Float>) {}

    /** 设备原始数据包*/
    fun onRawData(data: ByteArray) {}
}
