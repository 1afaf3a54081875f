/*
 * Holds a user profile that Jackson fills from JSON, reading headurl into headUrl, and that can
 * also travel between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and Creator.createFromParcel reads them back in that same order. Each nullable
 * Long, Int or list field is preceded by a 1 or 0 flag, so a null value survives the round trip.
 * Android finds the reader through CREATOR.
 */
package com.dordetro.health.been

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class UserInfo (
    var sex: String? = null,
    var nickname: String? = null,
    var birthday: Long? = null,
    @JsonProperty("headurl")
    var headUrl: String? = null,
    var city: String? = null,
    var ownDays: Int? = 0,
    /** 拥有的勋章列表 */
    var ownMedal: List<MedalInfo>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sex)
        parcel.writeString(nickname)

        // A set birthday writes 1 and then the value, while null writes 0 alone; createFromParcel
        // checks that flag before reading a Long.
        birthday?.let { birthday ->
            parcel.writeInt(1)
            parcel.writeLong(birthday)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(headUrl)
        parcel.writeString(city)
        ownDays?.let { ownDays ->
            parcel.writeInt(1)
            parcel.writeInt(ownDays)
        } ?: run {
            parcel.writeInt(0)
        }
        // Writes 1, the count, then each medal, so two medals give 1, 2, medal, medal. Null gives
        // just 0, while an empty list gives 1, 0 and reads back as an empty list, not null.
        ownMedal?.let{ ownMedal ->
            parcel.writeInt(1)
            parcel.writeInt(ownMedal.size)
            ownMedal.forEach { medal ->
                parcel.writeParcelable(medal, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }
    class Creator : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            val sex = parcel.readString()
            val nickname = parcel.readString()
            val birthday: Long? = if (parcel.readInt() != 0)  parcel.readLong() else null
            val headUrl = parcel.readString()
            val city = parcel.readString()
            val ownDays: Int? = if (parcel.readInt() != 0) parcel.readInt() else null

            val ownMedalIsNotNull = parcel.readInt() != 0
            var ownMedal: MutableList<MedalInfo>? = null
            if (ownMedalIsNotNull) {
                var size = parcel.readInt()
                ownMedal = ArrayList(size)
                // Counts down from size to 1, so the loop runs size times, and a size of 0 adds
                // nothing.
                for (i in size downTo 1) {
                    val medalInfo = parcel.readParcelable<MedalInfo>(UserInfo::class.java.classLoader)
                    ownMedal.add(medalInfo)
                }
            }
            return UserInfo(sex, nickname, birthday, headUrl, city, ownDays, ownMedal)
        }
        override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField val CREATOR : Parcelable.Creator<UserInfo> = Creator()
    }
}
