/*
 * Turns raw device byte frames into results for an ImpDevice listener, and loads a native library
 * for one decoding path. Impedance status frames go through ImpParser and are reported either as
 * "stop" or as the printed status array. Wave frames are converted by native code when
 * NordeZaBinder.serviceMode is 1; otherwise they are decoded from hex into a flat list of floats.
 * Every result is delivered on the UI thread, and results are dropped until setListener has stored
 * a listener.
 */
package com.dordetro.eeg.transform

import app.nordeza.NordeZaBinder
import app.base.AppContext
import app.impedance.ImpDevice
import app.impedance.ImpDevice.ImpListener
import app.impedance.ImpParser
import org.jetbrains.anko.runOnUiThread
import app.util.HexUtils

class LocalTransform : ImpDevice {

    init {
        // The native code behind transformEeg must be loaded before sendData runs in service mode
        // 1.
        System.loadLibrary("transform-eeg")
    }

    private val analyzer: ImpParser = ImpParser()

    private var callback: ImpListener? = null

    override fun connect() {

    }

    override fun release() {

    }

    override fun startParseService() {
        callback?.onStatus(true)
    }

    override fun parseData(data: ByteArray) {
        val status = analyzer.parseImpStatus(data)
        // When the parser gives no status, nothing is reported.
        status ?: return
        AppContext.application.runOnUiThread {
            // The listener gets "stop" when index 4 is 1 and any of indexes 0 to 3 is 1; otherwise
            // it gets the whole array as text, e.g. "[0, 0, 0, 0, 1]".
            if (status[4] == 1 && (status[0] == 1 || status[1] == 1 || status[2] == 1 || status[3] == 1)) {
                callback?.onImpResult("stop")
            } else {
                callback?.onImpResult(status.contentToString())
            }
        }
    }

    override fun sendData(data: ByteArray) {
        if (NordeZaBinder.serviceMode == 1) {
            val bands = transformEeg(data)
            AppContext.application.runOnUiThread {
                callback?.onWaveData(bands.toList())
            }
        } else {
            // 85 bytes give 170 hex characters, which the last substring, (168,170), needs.
            if (data.size < 85) return
            val hexStr = HexUtils.toHexString(data)
            // Hex characters 2 and 3 are byte 1, so byte 0 is skipped.
            val header =  hexStr.substring(2,4).toInt(16)
            // Each channel is 30 hex characters, which is five 3-byte samples, so the five
            // channels give 25 values.
            val imps1 = hexStr.substring(4,34).parseChannel()
            val imps2 = hexStr.substring(34,64).parseChannel()
            val imps3 = hexStr.substring(64,94).parseChannel()
            val imps4 = hexStr.substring(94,124).parseChannel()
            val imps5 = hexStr.substring(124,154).parseChannel()
            val noise1 = hexStr.substring(154,156)
            val noise2 = hexStr.substring(156,158)
            val temperature = hexStr.substring(158,160).parseHexFloat()
            val randomWalk = hexStr.substring(160,162).parseHexFloat()
            val pga = hexStr.substring(162,164).parseHexFloat()
            // Hex characters 164 to 167 are not read.
            val bandOff = hexStr.substring(168,170)
            // The order is header, 25 samples, two noise bytes, temperature, randomWalk, pga, then
            // bandOff divided by 5, for 31 values in total.
            val impValues = arrayListOf<Float>()
            impValues.add(header.toFloat())
            impValues.addAll(imps1)
            impValues.addAll(imps2)
            impValues.addAll(imps3)
            impValues.addAll(imps4)
            impValues.addAll(imps5)
            impValues.add(noise1.toInt(16).toFloat())
            impValues.add(noise2.toInt(16).toFloat())
            impValues.add(temperature)
            impValues.add(randomWalk)
            impValues.add(pga)
            // For example, 0x32 (50) becomes 10.0.
            impValues.add(bandOff.toInt(16).div(5f))

            AppContext.application.runOnUiThread {
                callback?.onWaveData(impValues)
            }
        }
    }

    fun String.parseChannel() : List<Float>{
        val imp1 = this.substring(0,6)
        val imp2 = this.substring(6,12)
        val imp3 = this.substring(12,18)
        val imp4 = this.substring(18,24)
        val imp5 = this.substring(24,30)
        return listOf(imp1.parseSample(),imp2.parseSample(),imp3.parseSample(),imp4.parseSample(),imp5.parseSample())
    }

    // 24-bit sample, negative when the top byte is 0x80 or above, scaled by 4.5 / 0x7fffff * 1000
    fun String.parseSample() : Float {
        val i = this.substring(0,2).toInt(16)
        var v = this.toInt(16)
        if (i >= 0x80) {
            // Subtracting 0x1000000 maps raw values from 0x800000 upward onto negative numbers,
            // e.g. 0xffffff becomes -1.
            v -= 0x1000000
        }
        // For example, 0x7fffff gives 4500, and 0x000001 gives about 0.000536.
        return (v.toFloat() * 4.5f / 0x7fffff *1000)
    }

    // signed byte scaled by 4 / 0x80; 0 when the text is not hex
    fun String.parseHexFloat() : Float {
        try {
            val src = this.toInt(16)
            var f = src.toFloat()
            // For example, "ff" is 255, which becomes 1 and then -1, so the result is -0.03125;
            // "40" gives 2.0.
            if ((src and 0x80) > 0) {
                f = 0xff - f + 1
                f *= -1
            }
            return f/0x80 * 4
        } catch (e: NumberFormatException) {
        }
        return 0f
    }

    override fun startImpTest() : Boolean{
        // This clears the parser's results before a test and always reports success.
        analyzer.resetResults()
        return true
    }

    override fun stopWaveData() = true

    override fun stopSleepAid() = false

    override fun setListener(l: ImpListener) {
        this.callback = l
    }

    external fun transformEeg(out: ByteArray): FloatArray

    override fun startWaveData() = true

    override fun stopImpTest() = true

    override fun startSleepAid() = false
}
