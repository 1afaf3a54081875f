/*
 * Holds one sleep report: fall-asleep times, effective sleep in minutes and percent, audio and
 * electromagnetic aid levels and counts, improvement, a SleepNordeZa list and device feedback. Of
 * the Int fields, only improvePercent may be null.
 */
package com.dordetro.health.been

data class SleepReport(
    var fallSleepDuration: Int = 0,      //入睡耗时
    var fallEffectiveSleepDuration: Int = 0,     //有效入睡耗时
    var effectivePercent: Int = 0,       //总有效时长(%)
    var effectiveSleepTime: Int = 0,     //总有效时长（分钟）
    var sleepTime: Long = 0L,            //睡眠时间
    var musicAidLevel: String? = null,   //平均音频助眠强度
    var electromagnicAidLevel: String? = null,   //平均电磁波助眠强度
    var musicAidCount: Int = 0,              //音频助眠次数
    var electromagnicAidCount: Int = 0,      //电磁波助眠次数
    var improvePercent: Int? = 0,          //智能凝神调理提高
    var sleepUsers: List<SleepNordeZa>? = null, //睡眠脑波
    var feedBack: String? = null //设备反馈数据
)
