/*
 * Holds three nullable Long values, id, day and time; two instances are equal only when all three
 * match, and hashCode folds them with factor 31, treating null as 0.
 */
package com.dordetro.health.been

data class DateInfo(val id:Long?,val day:Long?,val time:Long?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateInfo) return false

        if (id != other.id) return false
        if (day != other.day) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (day?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        return result
    }
}
