/*
 * Holds a sleep-aid status with title, url, streak days and days to the next medal, and makes it
 * Parcelable. writeToParcel and CREATOR must use the same field order. A nullable Int is written
 * as a 1 or 0 presence flag followed by the value, and strings are written as they are.
 */
package com.dordetro.health.been

import android.os.Parcel
import android.os.Parcelable

data class SleepHelpStatus(
    var status: Int? = 3,
    var title:String? = null,
    var url:String? = null,
    var continueDays:String? = "0",
    var nextMedalDays:Int? = 0) : Parcelable {

    /**
     * BEGIN and END are status codes, and the default status of 3 matches neither of them.
     */
    companion object {
        const val BEGIN = 1
        const val END = 2
        @JvmField
        val CREATOR: Parcelable.Creator<SleepHelpStatus> = object : Parcelable.Creator<SleepHelpStatus> {
            override fun createFromParcel(parcel: Parcel): SleepHelpStatus {
                return SleepHelpStatus(
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<SleepHelpStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 3天：1 1周：2 2周：3 3周：4 1个月：5
     */
    fun getMedalLevel() : Int{
        // Only an exact string match counts, so null, the default "0" or any other text returns 0.
        when(continueDays){
            "3天" -> return 1
            "1周" -> return 2
            "2周" -> return 3
            "3周" -> return 4
            "1个月" -> return 5
        }
        return 0
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Status 1 writes 1 then 1, while a null status writes only 0.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status as Int)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(continueDays)
        if (nextMedalDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(nextMedalDays as Int)
        } else {
            parcel.writeInt(0)
        }
    }

}
