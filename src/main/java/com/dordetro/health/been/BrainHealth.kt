/*
 * Pairs a type code with a user count; the companion object defines four type codes, 1 to 4.
 */
package com.dordetro.health.been

data class BrainHealth(
    val type: Int,
    var userCount: Int = 0,
) {
    companion object {
        const val TYPE_HEALTH_MENTAL = 1
        const val TYPE_BRAIN_CAPACITY = 2
        const val TYPE_HEALTH_SEX = 3
        const val TYPE_TEST_MORE = 4
    }
}
