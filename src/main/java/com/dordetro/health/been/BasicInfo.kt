/*
 * A mutable holder of counts, a ranking and a music URL, with every field defaulted.
 */
package com.dordetro.health.been

data class BasicInfo(
    var sexAidCount: Int = 0,
    var userCount: Int = 0,
    var userRanking: String? = null,
    var type1count: Int = 0,
    var type2count: Int = 0,
    var musicUrl: String? = null
)
