/*
 * Bundles three integer counters, each defaulting to zero, that can travel through a Parcel or
 * become a string map. The Parcel holds them as plain ints in the fixed order tjjc, sjjc, jyljc,
 * and createFromParcel reads them back in that order.
 */
package com.dordetro.health.been

import android.os.Parcel
import android.os.Parcelable

data class MentalHealthInfo(
    var tjjc: Int = 0,
    var sjjc: Int = 0,
    var jyljc: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tjjc)
        parcel.writeInt(sjjc)
        parcel.writeInt(jyljc)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each key matches its property name and each value is the decimal string, e.g. tjjc = 3 gives
     * "tjjc" to "3".
     */
    fun toMap(): Map<String, String> {
        return hashMapOf(
            "tjjc" to tjjc.toString(),
            "sjjc" to sjjc.toString(),
            "jyljc" to jyljc.toString()
        )
    }

    companion object CREATOR : Parcelable.Creator<MentalHealthInfo> {
        override fun createFromParcel(parcel: Parcel): MentalHealthInfo {
            return MentalHealthInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MentalHealthInfo?> {
            return arrayOfNulls(size)
        }
    }
}
