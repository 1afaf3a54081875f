package com.dordetro.health.been

data class FocusSquare(
    var id: Int = -1,
    var isTarget: Boolean = false,
    var number: String? = null,
    var textSizeDiff: Int = 0
) {
    /**
     * Equality and hash use only id, as for RetentionSquare, so a square is found by id whatever
     * number it shows.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val square = other as FocusSquare
        return id == square.id
    }

    override fun hashCode(): Int {
        return id
    }
}
