/*
 * Handles the push SDK's reply to a request to turn push off: each outcome is logged, and any
 * callback that was given is posted to the UI thread.
 */
package app.social

import android.content.Context
import android.widget.Toast
import app.base.util.Logger
import com.dordetro.health.R
import com.umeng.message.IUmengCallback
import org.jetbrains.anko.runOnUiThread

class PushDisableCallback(private val successCallback: Runnable?, private val context: Context,private val failureCallback: Runnable?) : IUmengCallback {
    override fun onFailure(code: String?, message: String?) {
        Logger.info("UMManager --> UmPush关闭失败")
        // The failure toast appears only when a failure callback was passed.
        if (failureCallback != null) {
            context.runOnUiThread {
                failureCallback.run()
                Toast.makeText(context, R.string.push_shut_down_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSuccess() {
        Logger.info("UMManager --> UmPush关闭成功")
        // Resets the shared token to the literal "null", the same value PushManager starts with.
        PushManager.deviceToken = "null"
        if (successCallback!=null){
            context.runOnUiThread {
                successCallback.run()
            }
        }
    }
}
