/*
 * Holds one timed reading for a user id: alpha, beta and gamma percentages plus a value.
 */
package com.dordetro.health.been

data class SexFeature(
    var id: Long = 0,
    var userid: String? = null,
    var time: Long = 0,
    var alphaPercent: Float,
    var betaPercent: Float,
    var gammaPercent: Float,
    var value: Float
)
