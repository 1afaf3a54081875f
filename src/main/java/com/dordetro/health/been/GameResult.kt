/*
 * Holds a game's medal-streak figures and one play's score results, and copies them between
 * Android components through a hand-written Parcelable. writeToParcel writes the fields in a fixed
 * order and puts a 1/0 presence marker before each nullable number or list.
 * Creator.createFromParcel reads them back in exactly that order to rebuild the object. Any field
 * that is added, removed or reordered must change in both methods together, or every later read is
 * shifted. The medalLevel getter turns the continueDays text into a medal number.
 */
package com.dordetro.health.been

import android.os.Parcel
import android.os.Parcelable

/**
 * createFromParcel passes the constructor arguments by position, so the parameter order must match
 * its argument list; status defaults to 3 and continueDays to "0".
 */
data class GameResult(
    var status: Int? = 3,
    var title: String? = null, //标题
    var url: String? = null, //图片
    var level: Int? = null,      //当前奖牌
    var continueDays: String? = "0", //持续天数
    var weekDatas: List<Int?>? = null,   //本周随机种类游戏成绩
    var weekContinueDays: Int? = 0, //游戏持续周数
    var nextMedalDays: Int? = 0,    //下次获得勋章天数
    //游戏结果参数
    var gameId: Long? = 0,
    var weekCount: Int? = 0,
    var scoreHistory: List<GameScoreInfo>? = null,
    var lastScores: List<Int>? = null, //上次游戏成绩
    var presentScores: List<Int>? = null, //本次游戏成绩
    var defeatPercent: Int? = 0, //超越其他用户
    var finishType: List<String>? = null, //游戏属性
    var type: Int = -1,
    var score: Int = 0,
    var time: Long = 0,
    var speechStatus: Int = 4
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameResult> = Creator()
        /**
         * These are candidate values for type, which defaults to -1 and so matches none of them
         * until it is set.
         */
        const val GAME_TYPE_TOTAL = 0
        const val GAME_TYPE_RETENTION = 1
        const val GAME_TYPE_REACTION = 2
        const val GAME_TYPE_FOCUS = 3
    }

    /**
     * Only these exact strings match: "2周" gives 3, while the default "0", null or any other text
     * gives 0.
     */
    val medalLevel
        get() = when (continueDays) {
            "3天" -> 1
            "1周" -> 2
            "2周" -> 3
            "3周" -> 4
            "1个月" -> 5
            else -> 0
        }

    /**
     * Returning 0 flags no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A non-null status writes a 1 marker and then the value, so 3 becomes 1, 3; null writes
        // only 0, and the reader then skips the value read.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0)
        }
        // writeString encodes null itself, so title, url and continueDays need no marker.
        parcel.writeString(title)
        parcel.writeString(url)
        if (level != null) {
            parcel.writeInt(1)
            parcel.writeInt(level!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(continueDays)
        // The list is written as a marker, its size, then a marker and value for each element, so
        // [5, null] becomes 1, 2, 1, 5, 0.
        if (weekDatas != null) {
            parcel.writeInt(1)
            parcel.writeInt(weekDatas!!.size)
            for (value in weekDatas!!) {
                if (value != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(value)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        if (weekContinueDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(weekContinueDays!!)
        } else {
            parcel.writeInt(0)
        }
        if (nextMedalDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(nextMedalDays!!)
        } else {
            parcel.writeInt(0)
        }
        if (gameId != null) {
            parcel.writeInt(1)
            // The int marker is followed by a long here, matched by readLong in the reader.
            parcel.writeLong(gameId!!)
        } else {
            parcel.writeInt(0)
        }
        if (weekCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(weekCount!!)
        } else {
            parcel.writeInt(0)
        }

        if (scoreHistory != null) {
            parcel.writeInt(1)
            parcel.writeInt(scoreHistory!!.size)
            for (scoreInfo in scoreHistory!!) {
                // Each GameScoreInfo goes through Java serialization, which relies on that class
                // implementing Serializable.
                parcel.writeSerializable(scoreInfo)
            }
        } else {
            parcel.writeInt(0)
        }

        // The elements are non-null Ints, so each one is written bare, with no per-element marker
        // as in weekDatas.
        if (lastScores != null) {
            parcel.writeInt(1)
            parcel.writeInt(lastScores!!.size)
            for (lastScore in lastScores!!) {
                parcel.writeInt(lastScore)
            }
        } else {
            parcel.writeInt(0)
        }
        if (presentScores != null) {
            parcel.writeInt(1)
            parcel.writeInt(presentScores!!.size)
            for (presentScore in presentScores!!) {
                parcel.writeInt(presentScore)
            }
        } else {
            parcel.writeInt(0)
        }
        if (defeatPercent != null) {
            parcel.writeInt(1)
            parcel.writeInt(defeatPercent!!)
        } else {
            parcel.writeInt(0)
        }
        // writeStringList encodes a null list itself; createStringArrayList reads it back.
        parcel.writeStringList(finishType)
        // These fields are non-null primitives and are written directly, without markers.
        parcel.writeInt(type)
        parcel.writeInt(score)
        parcel.writeLong(time)
        parcel.writeInt(speechStatus)
    }

    class Creator : Parcelable.Creator<GameResult> {
        /**
         * Reads the same sequence writeToParcel wrote; each readInt() != 0 test consumes a
         * presence marker before any value is read.
         */
        override fun createFromParcel(parcel: Parcel): GameResult {
            val status: Int?
            if (parcel.readInt() != 0) {
                status = parcel.readInt()
            } else {
                status = null
            }
            val title = parcel.readString()
            val url = parcel.readString()
            val level: Int?
            if (parcel.readInt() != 0) {
                level = parcel.readInt()
            } else {
                level = null
            }
            val continueDays = parcel.readString()
            val weekDatas: ArrayList<Int?>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                weekDatas = ArrayList(size)
                var index = 0
                // The loop runs size times, so a size of 0 gives an empty list, which differs from
                // the null produced by a 0 marker.
                while (index != size) {
                    weekDatas.add(if (parcel.readInt() != 0) parcel.readInt() else null)
                    index++
                }
            } else {
                weekDatas = null
            }
            val weekContinueDays: Int?
            if (parcel.readInt() != 0) {
                weekContinueDays = parcel.readInt()
            } else {
                weekContinueDays = null
            }
            val nextMedalDays: Int?
            if (parcel.readInt() != 0) {
                nextMedalDays = parcel.readInt()
            } else {
                nextMedalDays = null
            }
            val gameId: Long?
            if (parcel.readInt() != 0) {
                gameId = parcel.readLong()
            } else {
                gameId = null
            }
            val weekCount: Int?
            if (parcel.readInt() != 0) {
                weekCount = parcel.readInt()
            } else {
                weekCount = null
            }

            val scoreHistory: ArrayList<GameScoreInfo>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                scoreHistory = ArrayList(size)
                var index = 0
                while (index != size) {
                    // The cast expects every serialized entry to be a GameScoreInfo and throws if
                    // it is not.
                    scoreHistory.add(parcel.readSerializable() as GameScoreInfo)
                    index++
                }
            } else {
                scoreHistory = null
            }

            val lastScores: ArrayList<Int>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                lastScores = ArrayList(size)
                var index = 0
                while (index != size) {
                    lastScores.add(parcel.readInt())
                    index++
                }
            } else {
                lastScores = null
            }

            val presentScores: ArrayList<Int>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                presentScores = ArrayList(size)
                var index = 0
                while (index != size) {
                    presentScores.add(parcel.readInt())
                    index++
                }
            } else {
                presentScores = null
            }
            val defeatPercent: Int?
            if (parcel.readInt() != 0) {
                defeatPercent = parcel.readInt()
            } else {
                defeatPercent = null
            }
            // This returns null when writeStringList wrote a null list.
            val finishType = parcel.createStringArrayList()
            val type = parcel.readInt()
            val score = parcel.readInt()
            val time = parcel.readLong()
            val speechStatus = parcel.readInt()
            return GameResult(
                status,
                title,
                url,
                level,
                continueDays,
                weekDatas,
                weekContinueDays,
                nextMedalDays,
                gameId,
                weekCount,
                scoreHistory,
                lastScores,
                presentScores,
                defeatPercent,
                finishType,
                type,
                score,
                time,
                speechStatus
            )
        }

        /**
         * Parcel uses this to allocate typed arrays of GameResult, with every slot starting as
         * null.
         */
        override fun newArray(size: Int): Array<GameResult?> {
            return arrayOfNulls(size)
        }

    }

}
