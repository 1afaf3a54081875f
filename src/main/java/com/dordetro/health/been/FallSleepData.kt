/*
 * Holds a sleep record with id, userid, sleepingTime and sleepTime, all mutable with defaults of 0
 * or null; equality checks all four fields.
 */
package com.dordetro.health.been

data class FallSleepData(var id:Long=0,var userid:String?=null, var sleepingTime:Int = 0, var sleepTime:Long = 0) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FallSleepData) return false

        if (id != other.id) return false
        if (userid != other.userid) return false
        if (sleepingTime != other.sleepingTime) return false
        if (sleepTime != other.sleepTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order with factor 31, so equal records hash equally; a
        // null userid adds 0.
        var result = id.hashCode()
        result = 31 * result + (userid?.hashCode() ?: 0)
        result = 31 * result + sleepingTime.hashCode()
        result = 31 * result + sleepTime.hashCode()
        return result
    }


}
