/*
 * Configures the share platforms and opens the share popup. Any first use of the object runs init,
 * which registers the Weixin, Sina Weibo and QQ app credentials and the QQ file-provider authority
 * before any share starts. share builds a ShareAction with a subject, text and a bitmap image,
 * then attaches it through ShareClickListener to a SharePopup, so the platform is fixed only when
 * the user taps. A single UMShareCallback logs and toasts each outcome. onActivityResult and
 * release forward the host Activity's lifecycle to UMShareAPI.
 */
package app.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.Toast
import app.base.AppContext
import app.base.util.Logger
import app.sleep.element.ui.SharePopup
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

object ShareManager {
   val TAG: String = ShareManager::class.java.simpleName
   val callback: UMShareListener = UMShareCallback()

   init {
      PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
      PlatformConfig.setSinaWeibo(
          "YOUR_WEIBO_APP_KEY",
          "YOUR_WEIBO_APP_SECRET",
          "http://sns.whalecloud.com"
      )
      PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
      PlatformConfig.setQQFileProvider("com.dordetro.health.fileprovider")
   }

   /**
    * From Java this generates overloads without text, and without both subject and text. The
    * defaults apply only when an argument is left out, so an explicit null is passed as null. The
    * context must be an Activity, or the cast throws.
    */
   @JvmOverloads
   fun share(
       context: Context, subject: String? = "康睡", text: String? = "祝君好梦",
       bitmap: Bitmap?, source: String
   ) {
      val shareAction = ShareAction(context as Activity)
          .withSubject(subject).withText(text)
          .withMedia(UMImage(context, bitmap))
      val dialog = SharePopup(context)
      val listener = ShareClickListener(context, shareAction, source, dialog)
      dialog.setOnShareListener(listener)
      dialog.show()
   }

   /**
    * Hands the Activity's result to the share SDK so it can complete a share that returned from
    * another app.
    */
   fun onActivityResult(act: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
      UMShareAPI.get(act).onActivityResult(requestCode, resultCode, data)
   }

   fun release(act: Activity) {
      UMShareAPI.get(act).release()
   }

   /**
    * This single instance serves every share. Toasts go to AppContext.currentActivity rather than
    * the Activity that started the share, and nothing is shown when no Activity is current.
    */
   private class UMShareCallback : UMShareListener {
      public override fun onStart(share_media: SHARE_MEDIA) {
         Logger.info(ShareManager.TAG, "开始分享：" + share_media)
      }

      override fun onResult(share_media: SHARE_MEDIA) {
         Logger.info(ShareManager.TAG, "分享成功：" + share_media)
         val activity = AppContext.currentActivity()
         if (activity != null) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show()
         }
      }

      override fun onError(share_media: SHARE_MEDIA, th: Throwable) {
         Logger.error(ShareManager.TAG, "分享失败：$share_media", th)
         val activity = AppContext.currentActivity()
         if (activity != null) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT)
                  .show()
         }
      }

      override fun onCancel(share_media: SHARE_MEDIA) {
         Logger.info(ShareManager.TAG, "取消分享：" + share_media)
         val activity = AppContext.currentActivity()
         if (activity != null) {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT)
                  .show()
         }
      }
   }
}
