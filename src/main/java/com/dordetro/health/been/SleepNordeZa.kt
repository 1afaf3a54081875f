/*
 * Records a Long time, an Int hertz and a nullable Int level, each defaulting to zero.
 */
package com.dordetro.health.been

data class SleepNordeZa(
    var time: Long = 0,
    var hertz: Int = 0,
    var level: Int? = 0,
) {
    companion object {
        const val SLEEP_LEVEL_SOBER = 3
        const val SLEEP_LEVEL_NORMAL = 2
        const val SLEEP_LEVEL_LIGHT = 1
    }
}
