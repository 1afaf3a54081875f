/*
 * Describes one music entry: its URL, type and name, plus an effectiveness flag kept as text.
 */
package com.dordetro.health.been

data class SexMusicInfo(
    var id: Long = 0,
    var musicUrl: String? = null,
    var type: String? = null,
    var name: String? = null,
    var ifEffective: String? = null
)
