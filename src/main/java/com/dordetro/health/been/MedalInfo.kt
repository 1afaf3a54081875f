/*
 * Carries one medal's display strings and optional level across Android Parcels. writeToParcel
 * writes the six strings and then the level, and CREATOR.createFromParcel reads them back in that
 * same positional order, so any field added or reordered must change in both places.
 */
package com.dordetro.health.been

import android.os.Parcel
import android.os.Parcelable

data class MedalInfo(
    var title: String? = null,
    var url: String? = null,
    var type: String? = null,
    var status: String? = null,
    var continueTime: String? = null,
    var pictureUrlBright: String? = null,
    var level: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeString(status)
        parcel.writeString(continueTime)
        parcel.writeString(pictureUrlBright)
        // A presence flag precedes the nullable level value
        val level = level
        if (level != null) {
            parcel.writeInt(1)
            parcel.writeInt(level)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MedalInfo> {
        override fun createFromParcel(parcel: Parcel): MedalInfo {
            // A flag of 0 gives a null level; any other flag makes the next int the level, e.g.
            // flag 1 then 5 gives level 5.
            return MedalInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<MedalInfo?> {
            return arrayOfNulls(size)
        }
    }
}
