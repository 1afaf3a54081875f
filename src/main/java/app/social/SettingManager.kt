package app.social

import com.dordetro.health.been.UserSetting
import app.util.DensityUtils

object SettingManager {
    /**
     * Read from storage once, on first access. Later changes must update both this object and
     * storage, as saveMsgNotification does.
     */
    val settings by  lazy {
        UserSetting().apply {
            isAllowMobileNetUpload = DensityUtils.getBoolean("allow_mobile_net_upload", false)
            isAutoConnectDevice = DensityUtils.getBoolean("auto_connect_device", false)
            isMsgNotification = DensityUtils.getBoolean("msg_notification", true)
            isGameFocusFirst = DensityUtils.getBoolean("game_focus_first", true)
            isGameReactionFirst = DensityUtils.getBoolean("game_reaction_first", true)
            isGameRetentionFirst = DensityUtils.getBoolean("game_retention_first", true)
            isSleepHelpSettings = DensityUtils.getBoolean("sleep_help_settings", false)
        }
    }

    /**
     * Keeps the in-memory setting and the stored value in step.
     */
    fun saveMsgNotification(notify: Boolean) {
        settings.isMsgNotification = notify
        DensityUtils.putBoolean("msg_notification", notify)
    }

}
