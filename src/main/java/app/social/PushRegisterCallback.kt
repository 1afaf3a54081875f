/*
 * Handles the push registration result: a failure is logged, and a success stores the device token
 * and then turns push on.
 */
package app.social

import app.base.util.Logger
import com.umeng.message.IUmengRegisterCallback

class PushRegisterCallback : IUmengRegisterCallback {
    override fun onFailure(code: String?, message: String?) {
        Logger.error("UMManager --> UmPush注册失败：code=$code，message=$message")
    }

    override fun onSuccess(deviceToken: String?) {
        Logger.info("UMManager --> UmPush注册成功：deviceToken：-------->  $deviceToken")
        // A null token leaves the stored one unchanged.
        PushManager.deviceToken = deviceToken ?: PushManager.deviceToken
        PushManager.pushAgent!!.enable(PushEnableCallback())
    }
}
