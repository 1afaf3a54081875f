package app.social

import com.dordetro.health.been.UserSetting
import l.t.s

object SettingManager {
    /**
     * Read from storage once, on first access. Later changes must update both this object and
     * storage, as saveMsgNotification does.
     */
    val settings by  lazy {
        UserSetting().apply {
            isAllowMobileNetUpload = s.I("allow_mobile_net_upload", false)
            isAutoConnectDevice = s.I("auto_connect_device", false)
            isMsgNotification = s.I("msg_notification", true)
            isGameFocusFirst = s.I("game_focus_first", true)
            isGameReactionFirst = s.I("game_reaction_first", true)
            isGameRetentionFirst = s.I("game_retention_first", true)
            isSleepHelpSettings = s.I("sleep_help_settings", false)
        }
    }

    /**
     * Keeps the in-memory setting and the stored value in step.
     */
    fun saveMsgNotification(notify: Boolean) {
        settings.isMsgNotification = notify
        s.m0("msg_notification", notify)
    }

}
