package app.social

import app.base.util.Logger
import com.umeng.message.IUmengRegisterCallback

class PushRegisterCallback : IUmengRegisterCallback {
    override fun onFailure(p0: String?, p1: String?) {
        Logger.error("UMManager --> UmPush注册失败：p0=$p0，p1=$p1")
    }

    override fun onSuccess(p0: String?) {
        Logger.info("UMManager --> UmPush注册成功：deviceToken：-------->  $p0")
        // A null token keeps the previous value instead of overwriting it.
        PushManager.deviceToken = p0 ?: PushManager.deviceToken
        // Push is enabled right after registration; pushAgent must be set before registering or
        // this throws.
        PushManager.pushAgent!!.enable(PushEnableCallback())
    }
}
