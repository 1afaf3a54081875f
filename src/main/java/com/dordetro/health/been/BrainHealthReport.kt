/*
 * Holds one brain health report: status, title and link strings, three coded test results, a set
 * of float readings (some with built-in defaults) and an optional wave data list. Two computed
 * properties turn these readings into display lists, rebuilt from the current field values and app
 * string resources on every read. Each getter first builds one BrainHealthItem per reading and
 * marks it normal or not. It then regroups the list as a BrainHealthCount header plus the abnormal
 * items, followed by a header plus the normal items, and leaves out any empty group.
 */
package com.dordetro.health.been

import app.base.AppContext
import app.ui.nav.expandable.ExpandableItem
import app.util.getRangeValue
import java.io.Serializable

/**
 * 头脑健康报告
 */
data class BrainHealthReport(
    // 首次获取状态
    var firstObtainStatus: String? = null,
    // 总报告状态
    var allObtainStatus: String? = null,
    // 首次报告标题
    var firstTitle: String? = null,
    // 首次报告url
    var firstUrl: String? = null,
    // 总报告标题
    var allTitle: String? = null,
    // 总报告url
    var allUrl: String? = null,
    // 检测结果：1-灵敏 2-正常 其他-迟钝
    var tjjc: Int? = null,
    // 检测结果：1-灵敏 2-正常 其他-迟钝
    var sjjc: Int? = null,
    // 检测结果：3-很好 1、2-正常 其他-较差
    var jyljc: Int? = null,
    var emotionPerception: Float? = 120f,   //感情感知
    var attentionAbliity: Float? = 60f,    //注意能力
    var depressState: Float? = 81f,   //抑郁状态
    var anxietyState: Float? = 5f,    //焦虑状态
    var neurasthenia: Float? = 80f,   //神经衰弱
    var alzheimer: Float? = 120f,   //老年痴呆
    var energyConsumption: Float? = null, // 脑能量消耗
    var brainChaos: Float? = null, // 脑紊乱
    var brainInertia: Float? = null, // 脑惯性
    var brainDrowsy: Float? = null, // 脑昏沉
    var alertness: Float? = null, // 警觉性
    var endogenousAnxiety: Float? = null, // 内源性焦虑
    var brainFag: Float? = null, // 脑疲劳
    var lateralization: Float? = null, // 左右脑偏侧
    var brainConvergence: Float? = null, // 脑收敛
    var brainSuppression: Float? = null, // 脑压抑
    var brainStability: Float? = null, // 脑稳定
    var memoryProcession: Float? = null, // 记忆处理
    var innerFocus: Float? = null, // 内源性注意
    var outFocus: Float? = null, // 外源性注意
    var brainEmpty: Float? = null, // 脑空空
    var responseSpeed: Float? = null, // 反应速度
    var breoValue: Float? = null,
    var dataList: List<WaveData>? = null
) : Serializable {

    // 脑功能信息
    val brainCapacityInfo: MutableList<ExpandableItem<BrainHealthItem>>
        get() {
            // A new list is built on every read and nothing is cached, so callers get an
            // independent mutable list that reflects the fields at that moment.
            val list = mutableListOf<ExpandableItem<BrainHealthItem>>()
            // Every label comes from this application context, so the getter can only be read once
            // AppContext.application has been set.
            val context = AppContext.application

            // A null reading falls back to the second number of its pair, e.g. a null
            // energyConsumption shows as 300 against the pair 130 and 300. toInt truncates, so
            // 299.9f becomes 299.
            list.add(BrainHealthItem(context.getString(2131689727), energyConsumption?.toInt() ?: 300,
                sortArrayValue = listOf(130, 300), secondTitleRecommend = context.getString(2131689728)))
            list.add(BrainHealthItem(context.getString(2131689701), brainChaos?.toInt() ?: 7,
                sortArrayValue = listOf(0, 7), secondTitleRecommend = context.getString(2131689702)))
            list.add(BrainHealthItem(context.getString(2131689716), brainInertia?.toInt() ?: 190,
                sortArrayValue = listOf(120, 190), secondTitleRecommend = context.getString(2131689717)))
            list.add(BrainHealthItem(context.getString(2131689733), brainDrowsy?.toInt() ?: 20,
                sortArrayValue = listOf(0, 20), secondTitleRecommend = context.getString(2131689734)))
            list.add(BrainHealthItem(context.getString(2131689739), alertness?.toInt() ?: 15,
                sortArrayValue = listOf(0, 15), secondTitleRecommend = context.getString(2131689740)))
            list.add(BrainHealthItem(context.getString(2131689705), endogenousAnxiety?.toInt() ?: 20,
                sortArrayValue = listOf(0, 20), secondTitleRecommend = context.getString(2131689706)))
            list.add(BrainHealthItem(context.getString(2131689737), brainFag?.toInt() ?: 20,
                sortArrayValue = listOf(0, 20), secondTitleRecommend = context.getString(2131689738)))
            // Unlike most items here, the lateralization pair does not start at 0, but its null
            // fallback is still the upper number, 120.
            list.add(BrainHealthItem(context.getString(2131689720), lateralization?.toInt() ?: 120,
                sortArrayValue = listOf(80, 120), secondTitleRecommend = context.getString(2131689721)))
            list.add(BrainHealthItem(context.getString(2131689731), brainConvergence?.toInt() ?: 55,
                sortArrayValue = listOf(30, 55), secondTitleRecommend = context.getString(2131689732)))
            list.add(BrainHealthItem(context.getString(2131689718), brainSuppression?.toInt() ?: 65,
                sortArrayValue = listOf(35, 65), secondTitleRecommend = context.getString(2131689719)))
            list.add(BrainHealthItem(context.getString(2131689735), brainStability?.toInt() ?: 70,
                sortArrayValue = listOf(45, 70), secondTitleRecommend = context.getString(2131689736)))
            list.add(BrainHealthItem(context.getString(2131689722), memoryProcession?.toInt() ?: 10,
                sortArrayValue = listOf(3, 10), secondTitleRecommend = context.getString(2131689723)))
            list.add(BrainHealthItem(context.getString(2131689714), innerFocus?.toInt() ?: 30,
                sortArrayValue = listOf(0, 30), secondTitleRecommend = context.getString(2131689715)))
            list.add(BrainHealthItem(context.getString(2131689724), outFocus?.toInt() ?: 15,
                sortArrayValue = listOf(0, 15), secondTitleRecommend = context.getString(2131689725)))
            list.add(BrainHealthItem(context.getString(2131689703), brainEmpty?.toInt() ?: 70,
                sortArrayValue = listOf(10, 70), secondTitleRecommend = context.getString(2131689704)))
            // Sixteen items are added in a fixed order, and filter keeps that order inside each
            // group after the split below.
            list.add(BrainHealthItem(context.getString(2131689729), responseSpeed?.toInt() ?: 15,
                sortArrayValue = listOf(5, 15), secondTitleRecommend = context.getString(2131689730)))

            // 为了排序展示：不正常项目 -> 正常项目
            val notNormalList = list.filter { (it as BrainHealthItem).value !in getRangeValue(it as BrainHealthItem, 0)..getRangeValue(it, 1) }
            // The two filters use opposite tests, so each item lands in exactly one list. Kotlin's
            // .. range is inclusive at both ends: if getRangeValue returned 0 and 7, a value of 7
            // would count as normal and 8 would not.
            val normalList = list.filter { (it as BrainHealthItem).value in getRangeValue(it as BrainHealthItem, 0)..getRangeValue(it, 1) }

            // filter returned new lists, so clearing the source here does not empty notNormalList
            // or normalList.
            list.clear()
            if (notNormalList.isNotEmpty()) {
                // With 3 abnormal and 13 normal items, the result has 18 entries: a false header
                // with count 3, the 3 items, a true header with count 13, then the 13 items.
                list.add(BrainHealthCount(false, notNormalList.size))
                list.addAll(notNormalList)
            }
            // A group with no items gets no header at all, so no header ever shows a count of
            // zero.
            if (normalList.isNotEmpty()) {
                list.add(BrainHealthCount(true, normalList.size))
                list.addAll(normalList)
            }
            return list
        }

    // 心理健康信息
    val mentalHealthInfo: ArrayList<ExpandableItem<BrainHealthItem>>
        get() {
            val data = ArrayList<ExpandableItem<BrainHealthItem>>()
            val context = AppContext.application
            // The variable is reused, but each assignment creates a new item, so items already
            // added to data are not changed by later steps.
            var headBrainEntity: BrainHealthItem

            headBrainEntity = BrainHealthItem(
                context.getString(2131689860),
                secondTitleRecommend = context.getString(2131689861),
                secondTitleSpecial = context.getString(2131689862),
                iconRes = 2131165582
            )
            // Only the else branch touches isNormal. The other branches keep whatever value the
            // constructor gave. A null tjjc also falls to else and reads as 迟钝 and abnormal.
            headBrainEntity.status = when (this.tjjc) {
                1 -> "灵敏"
                2 -> "正常"
                else -> {
                    headBrainEntity.isNormal = false
                    "迟钝"
                }
            }
            data.add(headBrainEntity)

            headBrainEntity = BrainHealthItem(
                context.getString(2131690124),
                secondTitleRecommend = context.getString(2131690125),
                secondTitleSpecial = context.getString(2131690126),
                iconRes = 2131165700
            )
            // sjjc follows the same mapping as tjjc, including null going to the abnormal branch.
            headBrainEntity.status = when (this.sjjc) {
                1 -> "灵敏"
                2 -> "正常"
                else -> {
                    headBrainEntity.isNormal = false
                    "迟钝"
                }
            }
            data.add(headBrainEntity)

            headBrainEntity = BrainHealthItem(
                context.getString(2131690026),
                secondTitleRecommend = context.getString(2131690028),
                secondTitleSpecial = context.getString(2131690034),
                iconRes = 2131165628
            )
            // For jyljc, 3 is the best result and 1 or 2 are normal. Any other value, including 0
            // and null, is abnormal.
            headBrainEntity.status = when (this.jyljc) {
                3 -> "很好"
                1, 2 -> "正常"
                else -> {
                    headBrainEntity.isNormal = false
                    "较差"
                }
            }
            data.add(headBrainEntity)

            // 焦虑状态
            headBrainEntity = BrainHealthItem(
                context.getString(2131689667),
                secondTitleRecommend = context.getString(2131689668),
                secondTitleSpecial = context.getString(2131689669),
                iconRes = 2131165441
            )
            // A null reading becomes 0, which is 正常. The default of 5f sits exactly on the first
            // boundary, and 5.9f truncates to 5, so it also stays 正常. The branches are tested top
            // down, so the last condition is always true when it is reached.
            val anxietyState = this.anxietyState?.toInt() ?: 0
            when {
                anxietyState <= 5 -> headBrainEntity.status = "正常"
                // Values from 6 to 40 change only the label. isNormal is not cleared, so 轻度焦虑
                // items are still grouped as normal.
                anxietyState <= 40 -> headBrainEntity.status = "轻度焦虑"
                anxietyState > 40 -> {
                    headBrainEntity.status = "重度焦虑"
                    headBrainEntity.isNormal = false
                }
            }
            data.add(headBrainEntity)

            // 感情感知
            headBrainEntity = BrainHealthItem(
                context.getString(2131689798),
                secondTitleRecommend = context.getString(2131689799),
                secondTitleSpecial = context.getString(2131689802),
                iconRes = 2131165536
            )
            // Here low values are the bad case: a null reading becomes 0 and reads as 迟钝 and
            // abnormal. The default of 120 is the last 正常 value, and 121 or more reads 过于灵敏 while
            // isNormal is left as is.
            val emotion = this.emotionPerception?.toInt() ?: 0
            when {
                emotion <= 50 -> {
                    headBrainEntity.status = "迟钝"
                    headBrainEntity.isNormal = false
                }
                emotion <= 120 -> headBrainEntity.status = "正常"
                emotion > 120 -> headBrainEntity.status = "过于灵敏"
            }
            data.add(headBrainEntity)

            // 注意能力
            headBrainEntity = BrainHealthItem(
                context.getString(2131689679),
                secondTitleRecommend = context.getString(2131689680),
                secondTitleSpecial = context.getString(2131689681),
                iconRes = 2131165550
            )
            // Lower is better here: null becomes 0 and reads 较好集中. The default of 60 is on the
            // first boundary, and only values above 90 are marked abnormal.
            val attention = this.attentionAbliity?.toInt() ?: 0
            when {
                attention <= 60 -> headBrainEntity.status = "较好集中"
                attention <= 90 -> headBrainEntity.status = "注意力正常"
                attention > 90 -> {
                    headBrainEntity.status = "注意力涣散"
                    headBrainEntity.isNormal = false
                }
            }
            data.add(headBrainEntity)

            // 抑郁状态
            headBrainEntity = BrainHealthItem(
                context.getString(2131689781),
                secondTitleRecommend = context.getString(2131689782),
                secondTitleSpecial = context.getString(2131689783),
                iconRes = 2131165485
            )
            // A null depression reading becomes 0 and lands in the first, more severe band.
            val depress = this.depressState?.toInt() ?: 0
            when {
                depress <= 40 -> {
                    headBrainEntity.status = "较严重"
                    headBrainEntity.isNormal = false
                }
                // Both bands up to 80 clear the normal flag; values above 80 read as normal, so
                // the default of 81 sits just past the boundary.
                depress <= 80 -> {
                    headBrainEntity.status = "轻度"
                    headBrainEntity.isNormal = false
                }
                depress > 80 -> headBrainEntity.status = "正常"
            }
            data.add(headBrainEntity)

            // 神经衰弱
            headBrainEntity = BrainHealthItem(
                context.getString(2131689968),
                secondTitleRecommend = context.getString(2131689969),
                secondTitleSpecial = context.getString(2131689970),
                iconRes = 2131165613
            )
            // A null reading becomes 0 and is 正常. The default of 80 is the last 正常 value. Values
            // from 81 to 120 read 轻度 without clearing isNormal, and only values above 120 are
            // abnormal.
            val neurasthenia = this.neurasthenia?.toInt() ?: 0
            when {
                neurasthenia <= 80 -> headBrainEntity.status = "正常"
                neurasthenia <= 120 -> headBrainEntity.status = "轻度"
                neurasthenia > 120 -> {
                    headBrainEntity.status = "较严重"
                    headBrainEntity.isNormal = false
                }
            }
            data.add(headBrainEntity)

            // 老年痴呆
            headBrainEntity = BrainHealthItem(
                context.getString(2131689778),
                secondTitleRecommend = context.getString(2131689779),
                secondTitleSpecial = context.getString(2131689780),
                iconRes = 2131165440
            )
            // The default of 120 reads 完全健康. Values from 121 to 140 change only the label, and 141
            // or more is the only abnormal band.
            val alzheimer = this.alzheimer?.toInt() ?: 0
            when {
                alzheimer <= 120 -> headBrainEntity.status = "完全健康"
                alzheimer <= 140 -> headBrainEntity.status = "极小患老年痴呆概率"
                alzheimer > 140 -> {
                    headBrainEntity.status = "存在一定的老年痴呆概率"
                    headBrainEntity.isNormal = false
                }
            }
            data.add(headBrainEntity)

            // 为了排序展示：不正常项目 -> 正常项目
            val notNormalList = data.filter { !(it as BrainHealthItem).isNormal }
            // Grouping here uses the isNormal flag, not the status text, so mild labels set
            // without clearing the flag land in the normal group.
            val normalList = data.filter { (it as BrainHealthItem).isNormal }

            // The regrouping matches brainCapacityInfo above. The nine items come out as at most
            // two header-plus-items groups, with the abnormal group first.
            data.clear()
            if (notNormalList.isNotEmpty()) {
                data.add(BrainHealthCount(false, notNormalList.size))
                data.addAll(notNormalList)
            }
            if (normalList.isNotEmpty()) {
                data.add(BrainHealthCount(true, normalList.size))
                data.addAll(normalList)
            }
            // The result is returned as the new ArrayList built on this read, not shared with any
            // earlier call.
            return data
        }
}
