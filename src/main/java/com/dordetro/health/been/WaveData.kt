/*
 * Holds one timestamped sample of four float channel values for a user; Serializable, with zero or
 * null defaults.
 */
package com.dordetro.health.been

import java.io.Serializable

data class WaveData(
    var id: Long = 0,
    var userid: String? = null,
    var time: Long = 0,
    var channel1LeftValue: Float = 0f,
    var channel2LeftValue: Float = 0f,
    var channel3RightValue: Float = 0f,
    var channel4RightValue: Float = 0f
) : Serializable
