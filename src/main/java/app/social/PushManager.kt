package app.social

import android.content.Context
import com.umeng.message.PushAgent

object PushManager {
    var pushAgent : PushAgent? = null
    /**
     * Volatile because SDK callbacks write it off the UI thread; "null" means no token.
     */
    @Volatile
    var deviceToken = "null"

    /** Turns push off; onSuccess runs on the UI thread once the SDK confirms. */
    fun disable(context: Context, onSuccess: Runnable?) {
        pushAgent?.disable(PushDisableCallback(onSuccess, context, null))
    }
}
