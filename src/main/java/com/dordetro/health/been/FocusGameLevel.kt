/*
 * Describes one level of a focus game as a count of numbers, a show time and a text size
 * difference, and maps level numbers both to those settings and to a set of cell ids. getGameLevel
 * and getShowIds are separate lookups on the same level number; for every level the numberCount
 * from one equals the size of the list from the other, so a change to a level's ids must be
 * mirrored in its count. Levels above 19 or below 1 fall through to the same values as level 19.
 */
package com.dordetro.health.been

data class FocusGameLevel(val level:Int,val numberCount:Int,val showTime:Long,val textSizeDiff:Int){



    companion object{

        /**
         * Builds a fresh ArrayList of ids for the level; all ids lie in 1..64 and successive rows
         * in each block step by 8, so read as a width-8 grid numbered from 1 each block sits
         * centred in that grid.
         */
        fun getShowIds(level:Int):List<Int>{
           return when(level){
                // Level 1 takes two ids from each of two adjacent rows, 28 and 29 then 36 and 37,
                // a centred 2 by 2 block.
                1-> listOf(28,29,36,37)
                // run exposes the list of ranges as this@run while apply fills the new list, so
                // each range is expanded with toList and appended in order; here 4 ranges of 4
                // give 16 ids.
                2-> listOf(19..22,27..30,35..38,43..46).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                3-> listOf(19..22,27..30,35..38,43..46).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                4-> listOf(19..22,27..30,35..38,43..46).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                // Widens each row to 6 ids, 18..23 and so on, giving 4 rows of 6, or 24 ids.
                5-> listOf(18..23,26..31,34..39,42..47).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                6-> listOf(18..23,26..31,34..39,42..47).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                7-> listOf(18..23,26..31,34..39,42..47).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                // Adds the row 10..15 above, giving 5 rows of 6 for 30 ids.
                8-> listOf(10..15,18..23,26..31,34..39,42..47).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                9-> listOf(10..15,18..23,26..31,34..39,42..47).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                10-> listOf(10..15,18..23,26..31,34..39,42..47).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                // Adds the row 50..55 below, giving 6 rows of 6 for 36 ids.
                11-> listOf(10..15,18..23,26..31,34..39,42..47,50..55).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                12-> listOf(10..15,18..23,26..31,34..39,42..47,50..55).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                13-> listOf(10..15,18..23,26..31,34..39,42..47,50..55).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                14-> listOf(10..15,18..23,26..31,34..39,42..47,50..55).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                15-> listOf(10..15,18..23,26..31,34..39,42..47,50..55).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                // From level 16 on, and in the else branch for any other level including 0 or
                // negatives, every id 1..64 is returned.
                16-> listOf(1..64).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                17-> listOf(1..64).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                18-> listOf(1..64).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                19-> listOf(1..64).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
                else -> listOf(1..64).run {
                    arrayListOf<Int>().apply {
                        this@run.forEach {
                            addAll(it.toList())
                        }
                    }
                }
            }
        }
        /**
         * Returns a new FocusGameLevel with the passed level stored as is, even for unmatched
         * values such as 0; the else branch repeats the level 19 settings.
         */
        fun getGameLevel(level: Int): FocusGameLevel {
            return when(level){
                // Arguments are level, numberCount, showTime and textSizeDiff; showTime is written
                // as 1000 times 4 or 5, so 4000 or 5000, and numberCount matches the id count from
                // getShowIds for the same level.
                1-> FocusGameLevel(level,4,1000 * 4,4)
                2-> FocusGameLevel(level,16,1000 * 4,4)
                3-> FocusGameLevel(level,16,1000 * 4,2)
                4-> FocusGameLevel(level,16,1000 * 4,2)
                5-> FocusGameLevel(level,24,1000 * 5,4)
                6-> FocusGameLevel(level,24,1000 * 5,4)
                7-> FocusGameLevel(level,24,1000 * 4,4)
                8-> FocusGameLevel(level,30,1000 * 5,4)
                9-> FocusGameLevel(level,30,1000 * 5,4)
                10-> FocusGameLevel(level,30,1000 * 4,4)
                11-> FocusGameLevel(level,36,1000 * 5,4)
                12-> FocusGameLevel(level,36,1000 * 5,4)
                13-> FocusGameLevel(level,36,1000 * 5,4)
                // Levels 14 and 15 keep 36 numbers but lower showTime to 4000 and textSizeDiff to
                // 2.
                14-> FocusGameLevel(level,36,1000 * 4,2)
                15-> FocusGameLevel(level,36,1000 * 4,2)
                16-> FocusGameLevel(level,64,1000 * 5,4)
                17-> FocusGameLevel(level,64,1000 * 5,4)
                18-> FocusGameLevel(level,64,1000 * 5,2)
                19-> FocusGameLevel(level,64,1000 * 4,2)
                else -> FocusGameLevel(level,64,1000 * 4,2)
            }
        }

    }

}
