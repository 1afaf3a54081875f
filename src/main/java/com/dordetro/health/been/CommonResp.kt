/*
 * Holds a nullable result and message; equality compares both fields, and hashCode combines them
 * with a factor of 31, hashing a null field as 0.
 */
package com.dordetro.health.been

data class CommonResp(var result:String?=null,var msg:String?=null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonResp) return false

        if (result != other.result) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result1 = result?.hashCode() ?: 0
        result1 = 31 * result1 + (msg?.hashCode() ?: 0)
        return result1
    }

}
