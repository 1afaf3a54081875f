/*
 * Pairs a monthYear string with a mutable list of CalendarDate; equals and hashCode use monthYear
 * only, so two months with different date lists still compare equal.
 */
package com.dordetro.health.been

data class CalendarMonth(val monthYear:String, val dateList: ArrayList<CalendarDate> = ArrayList()){


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

       return monthYear.equals((other as CalendarMonth).monthYear)
    }


    override fun hashCode(): Int {
        return monthYear.hashCode()
    }


}
