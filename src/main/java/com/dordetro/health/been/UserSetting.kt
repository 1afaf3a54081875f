/*
 * Holds one user's settings: nine switches that default to false, plus a sleep volume type that
 * defaults to 0x01. Because it is a data class, copy and equals cover all ten fields.
 */
package com.dordetro.health.been

data class UserSetting (
    /** 骨传导耳机 */
    var boneConductionHeadset : Boolean = false,
    /** 微波感应睡眠 */
    var microwaveSleep : Boolean = false,
    /** 自动连接设备 */
    var autoConnectDevice : Boolean = false,
    /** 允许移动网络上传 */
    var allowMobileNetUpload : Boolean = false,
    /** 睡眠音量类型 */
    var sleepVolumeType : Int = 0x01,
    /** 消息推送提示开关 */
    var msgNotification : Boolean = false,
    var gameFocusFirst : Boolean = false,
    var gameReactionFirst : Boolean = false,
    var gameRetentionFirst : Boolean = false,
    /** 助眠设置 */
    var sleepHelpSettings : Boolean = false,
)
