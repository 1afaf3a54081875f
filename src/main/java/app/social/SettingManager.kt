/*
 * Holds one in-memory UserSetting, built on first access from stored booleans that each have their
 * own default. When the notification flag changes, it is kept in step with storage.
 */
package app.social

import com.dordetro.health.been.UserSetting
import app.util.DensityUtils

object SettingManager {
    val settings by  lazy {
        UserSetting().apply {
            allowMobileNetUpload = DensityUtils.getBoolean("allow_mobile_net_upload", false)
            autoConnectDevice = DensityUtils.getBoolean("auto_connect_device", false)
            msgNotification = DensityUtils.getBoolean("msg_notification", true)
            gameFocusFirst = DensityUtils.getBoolean("game_focus_first", true)
            gameReactionFirst = DensityUtils.getBoolean("game_reaction_first", true)
            gameRetentionFirst = DensityUtils.getBoolean("game_retention_first", true)
            sleepHelpSettings = DensityUtils.getBoolean("sleep_help_settings", false)
        }
    }

    fun saveMsgNotification(notify: Boolean) {
        // The cached object and storage are updated together, so later reads of settings agree
        // with a fresh load.
        settings.msgNotification = notify
        DensityUtils.putBoolean("msg_notification", notify)
    }

}
