package testing

import app.social.SettingManager
import app.social.UserSession
import app.util.DensityUtils

/**
 * The app keeps its preferences and session in process-wide objects, read once (AppContext); the
 * tests share one process, so each starts from an empty install: no stored settings, no session,
 * SettingManager's copy back at a fresh install's values.
 */
fun freshInstall() {
    // commit() writes synchronously, so the preferences are empty before the test reads them.
    DensityUtils.sharedPreferences.edit().clear().commit()
    UserSession.setTokenInfo(null)
    // Reset by hand because this copy is read once and is not reloaded from the cleared
    // preferences.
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
