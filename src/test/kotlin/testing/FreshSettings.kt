package testing

import app.social.SettingManager

/** SettingManager reads the stored settings once per process; this puts its copy back to a fresh install's values. */
fun freshSettings() {
    SettingManager.settings.apply {
        allowMobileNetUpload = false
        autoConnectDevice = false
        msgNotification = true
        gameFocusFirst = true
        gameReactionFirst = true
        gameRetentionFirst = true
        sleepHelpSettings = false
    }
}
