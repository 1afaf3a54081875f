/*
 * Maps a level number to the settings for one round of the retention game: the level, how many
 * squares it uses, how long they are shown and an Android color resource for them. Every field
 * comes from one fixed table, and callers get a new instance on each call.
 */
package com.dordetro.health.been

import com.dordetro.health.R

data class RetentionGameLevel(
    val level: Int,
    val squareCount: Int,
    val showTime: Long,
    val squareColor: Int
) {
    companion object {
        /**
         * Levels from 20 up, and zero or negative ones, fall to the else branch: 9 squares, 1000L
         * show time and the level as given. Squares grow by one every three levels, while show
         * time drops inside each band (level 4 goes back up to 2500L). Color changes every five
         * levels, at 6, 11 and 16.
         */
        fun getGameLevel(level: Int): RetentionGameLevel {
            return when (level) {
                1 -> RetentionGameLevel(1, 3, 3000L, R.color.color_1030FF)
                2 -> RetentionGameLevel(2, 3, 2500L, R.color.color_1030FF)
                3 -> RetentionGameLevel(3, 3, 2000L, R.color.color_1030FF)
                4 -> RetentionGameLevel(4, 4, 2500L, R.color.color_1030FF)
                5 -> RetentionGameLevel(5, 4, 2000L, R.color.color_1030FF)
                6 -> RetentionGameLevel(6, 4, 1500L, R.color.color_FF5BB1)
                7 -> RetentionGameLevel(7, 5, 2000L, R.color.color_FF5BB1)
                8 -> RetentionGameLevel(8, 5, 1500L, R.color.color_FF5BB1)
                9 -> RetentionGameLevel(9, 5, 1000L, R.color.color_FF5BB1)
                10 -> RetentionGameLevel(10, 6, 2000L, R.color.color_FF5BB1)
                11 -> RetentionGameLevel(11, 6, 1500L, R.color.color_B31BFF)
                12 -> RetentionGameLevel(12, 6, 1000L, R.color.color_B31BFF)
                13 -> RetentionGameLevel(13, 7, 2000L, R.color.color_B31BFF)
                14 -> RetentionGameLevel(14, 7, 1500L, R.color.color_B31BFF)
                15 -> RetentionGameLevel(15, 7, 1000L, R.color.color_B31BFF)
                16 -> RetentionGameLevel(16, 8, 2000L, R.color.color_6ec60e)
                17 -> RetentionGameLevel(17, 8, 1500L, R.color.color_6ec60e)
                18 -> RetentionGameLevel(18, 8, 1000L, R.color.color_6ec60e)
                19 -> RetentionGameLevel(19, 9, 1500L, R.color.color_6ec60e)
                else -> RetentionGameLevel(level, 9, 1000L, R.color.color_6ec60e)
            }
        }
    }
}
