/*
 * Handles the profile response. Loading is dismissed first. With code "0000" and non-null data,
 * the profile is stored in UserSession, set on the activity, and then its views are refreshed.
 * Otherwise the server message is shown as a toast.
 */
package app.health.callback

import android.widget.Toast
import app.social.UserSession
import com.app.base.net.HttpResult
import com.dordetro.health.been.UserInfo
import com.dordetro.health.ui.activity.ProfileActivity
import network.observer.HttpResultObserver

/**
 * note: 获取个人资料
 */
class UserInfoCallback(private val activity: ProfileActivity) : HttpResultObserver<UserInfo>() {

    /**
     * The fetched profile is stored in the session and shown.
     */
    override fun handleResult(httpResult: HttpResult<UserInfo>) {
        activity.dismissLoading()
        val userInfo = httpResult.data
        if ("0000" == httpResult.code && userInfo != null) {
            UserSession.setUserInfo(userInfo)
            activity.userInfo = userInfo
            activity.refreshProfileViews(activity)
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
