/*
 * Holds one game square, with an id and a flag saying whether it is a target.
 */
package com.dordetro.health.been

data class RetentionSquare(
    var id: Int = -1,
    var isTarget: Boolean = false
) {
    /**
     * isTarget is left out, so squares with the same id are equal and share a hash bucket even
     * when their flags differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val square = other as RetentionSquare
        return id == square.id
    }

    override fun hashCode(): Int {
        return id
    }
}
