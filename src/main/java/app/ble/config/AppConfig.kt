/*
 * Holds app-wide BLE and UI constants in one singleton: the UUIDs of a UART-style GATT service and
 * its two characteristics, image lists and a lazily built list of sleep elements. The object is
 * initialised on first access, so the screen size is read once at that point and never refreshed;
 * language is the only mutable field.
 */
package app.ble.config

import com.dordetro.health.R
import com.dordetro.health.been.SleepElementInfo
import java.util.UUID
import app.util.DensityUtils

/**
* ble的各种配置、常量
*/
object AppConfig {
    /**
     * Empty until assigned elsewhere. HeaderInterceptor sends it as the language header on each
     * request it handles, so an unset value goes out as an empty header.
     */
    var language: String = ""
    val screenWidth: Int = DensityUtils.screenWidth()
    val screenHeight: Int = DensityUtils.screenHeight()

    val UART_CHARACTERISTIC_UUID = UUID.fromString("2d30c082-f39f-4ce6-923f-3484ea480596")
    val UART_SERVICE_UUID = UUID.fromString("0000fe84-0000-1000-8000-00805f9b34fb")
    val UART_CHARACTERISTIC_UUID_NOTIFY = UUID.fromString("2d30c083-f39f-4ce6-923f-3484ea480596")

    val imageResIds = arrayOf(R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.h5, R.drawable.h6)
    /**
     * Fifty hard-coded integers in a fixed order, unlike imageResIds, which uses R references.
     */
    val stepImageResIds = intArrayOf(2131165486, 2131165487, 2131165498, 2131165509, 2131165520, 2131165531,
        2131165532, 2131165533, 2131165534, 2131165535, 2131165488, 2131165489, 2131165490,
        2131165491, 2131165492, 2131165493, 2131165494, 2131165495, 2131165496, 2131165497,
        2131165499, 2131165500, 2131165501, 2131165502, 2131165503, 2131165504, 2131165505,
        2131165506, 2131165507, 2131165508, 2131165510, 2131165511, 2131165512, 2131165513,
        2131165514, 2131165515, 2131165516, 2131165517, 2131165518, 2131165519, 2131165521,
        2131165522, 2131165523, 2131165524, 2131165525, 2131165526, 2131165527, 2131165528,
        2131165529, 2131165530)

    /**
     * Built once, on first read, under Kotlin's default synchronized lazy. It has ten entries with
     * ids "1" to "10", and each one starts with its third argument set to false.
     */
    val sleepElements by lazy {
        listOf(
            SleepElementInfo("1", 2131690083, false, R.drawable.e_1_1, R.drawable.e_1_2),
            SleepElementInfo("2", 2131689662, false, R.drawable.e_2_1, R.drawable.e_2_2),
            SleepElementInfo("3", 2131689791, false, R.drawable.e_3_1, R.drawable.e_3_2),
            SleepElementInfo("4", 2131689750, false, R.drawable.e_4_1, R.drawable.e_4_2),
            SleepElementInfo("5", 2131689867, false, R.drawable.e_5_1, R.drawable.e_5_2),
            SleepElementInfo("6", 2131690086, false, R.drawable.e_6_1, R.drawable.e_6_2),
            SleepElementInfo("7", 2131689790, false, R.drawable.e_7_1, R.drawable.e_7_2),
            SleepElementInfo("8", 2131689792, false, R.drawable.e_8_1, R.drawable.e_8_2),
            SleepElementInfo("9", 2131689981, false, R.drawable.e_9_1, R.drawable.e_9_2),
            SleepElementInfo("10",2131690085,false,R.drawable.e_10_1,R.drawable.e_10_2),
        )
    }
}
