/*
 * Describes one sleep-help entry as mutable strings, where only duration is optional and defaults
 * to null.
 */
package com.dordetro.health.been

data class SleepHelpInfo(

    var id: String,
    var name: String,
    var url: String,
    var category: String,
    var type: String,
    var duration: String? = null

) {
    companion object {

        /**
         * Status codes are numeric strings ordered from "1" to "5".
         */
        const val SLEEP_STATUS_UNSLEEP = "1"
        const val SLEEP_STATUS_LIGHT = "2"
        const val SLEEP_STATUS_MIDDLE = "3"
        const val SLEEP_STATUS_DEEP = "4"
        const val SLEEP_STATUS_REM = "5"

        /**
         * Sound type codes reuse "1", so only context separates them from the status codes.
         */
        const val SOUND_TYPE_MUSIC = "1"
        const val SOUND_TYPE_BROWN_NOISE = "2"

    }
}
