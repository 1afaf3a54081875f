package app.social

import com.umeng.message.PushAgent

object PushManager {
    var pushAgent : PushAgent? = null
    /**
     * Volatile because SDK callbacks write it off the UI thread; "null" means no token.
     */
    @Volatile
    var deviceToken = "null"
}
