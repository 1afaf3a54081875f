package testing

import app.social.UserSession
import app.util.DensityUtils

/**
 * The app keeps its preferences and session in process-wide objects, read once (AppContext); the
 * tests share one process, so each starts from an empty install: no stored settings, no session.
 */
fun freshInstall() {
    DensityUtils.sharedPreferences.edit().clear().commit()
    UserSession.setTokenInfo(null)
}
