/*
 * Turns a target chosen in SharePopup into a share through the ShareAction that ShareManager
 * prepared. Codes 1–5 pick a platform, and the install check uses the base app: WEIXIN for both 1
 * and 2, QQ for both 3 and 4. The share target can be the circle or zone variant. A successful
 * dispatch records a share event in MonitorPointManager, and a missing app shows a toast. The
 * dialog is dismissed after every choice, unknown codes included.
 */
package app.social

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.sleep.element.ui.SharePopup
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareClickListener(
    private val context: Context,
    private val shareAction: ShareAction,
    private val shareText: String,
    private val dialog: SharePopup
) : SharePopup.ShareListener {

    override fun onShareTarget(type: Int) {
        when (type) {
            1 -> shareVia(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN, type,
                "当前设备未安装微信客户端！")
            2 -> shareVia(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, type,
                "当前设备未安装微信客户端！")
            3 -> shareVia(
                SHARE_MEDIA.QQ, SHARE_MEDIA.QQ, type,
                "当前设备未安装QQ客户端!")
            4 -> shareVia(
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, type,
                "当前设备未安装QQ客户端!")
            5 -> shareVia(
                SHARE_MEDIA.SINA, SHARE_MEDIA.SINA, type,
                "当前设备未安装新浪微博客户端！")
        }
        dialog.dismiss()
    }

    /**
     * The context must be an Activity, or the cast throws. The event is recorded right after
     * share() is called, not in the callback, so cancelled and failed shares are counted too;
     * shareText is the caller's source, stored as "source".
     */
    private fun shareVia(check: SHARE_MEDIA, target: SHARE_MEDIA, type: Int, missing: String) {
        val api = UMShareAPI.get(context)
        if (api.isInstall(context as Activity, check)) {
            shareAction.setPlatform(target).setCallback(ShareManager.callback).share()
            MonitorPointManager.recordShare(type, shareText)
        } else {
            Toast.makeText(context, missing, Toast.LENGTH_SHORT).show()
        }
    }
}
