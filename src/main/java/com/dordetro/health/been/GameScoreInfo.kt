package com.dordetro.health.been

import java.io.Serializable

/**
 * Holds one score and its time, serialized inside GameResult's parcel.
 */
data class GameScoreInfo(
    val score: Int = 0,
    val time: Long = 0
) : Serializable
