/*
 * Receives the push SDK's reply to an enable request and only logs it. PushRegisterCallback passes
 * it in after registration succeeds.
 */
package app.social

import app.base.util.Logger
import com.umeng.message.IUmengCallback

class PushEnableCallback : IUmengCallback {
    /**
     * 打开消息推送失败
     */
    override fun onFailure(code: String?, message: String?) {
        Logger.info("UMManager --> UmPush打开失败")
    }

    /**
     * 打开消息推送成功
     */
    override fun onSuccess() {
        Logger.info("UMManager --> UmPush打开成功")
    }
}
