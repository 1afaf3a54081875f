/*
 * Turns the Graph /me response into an OtherLoginInfo and hands it to
 * SocialLoginManager.loginCallback, reporting null when the JSON is absent or parsing throws.
 */
package app.social

import app.base.util.Logger
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.dordetro.health.been.OtherLoginInfo
import org.json.JSONObject

object FacebookProfileCallback : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
        Logger.log("authFacebook onSuccess: " + jsonObject)
        try {
            if (jsonObject != null) {
                // optString yields an empty string for an absent key, so a missing id, name or
                // gender becomes empty instead of failing.
                val uid = jsonObject.optString("id")
                val nick = jsonObject.optString("name")
                val gender = jsonObject.optString("gender")
                val pic_json = jsonObject.optJSONObject("picture")
                var data: JSONObject? = null
                var pic = ""
                // The URL sits two levels deep, e.g. {"picture":{"data":{"url":"u"}}} gives pic
                // "u"; if either level is missing, pic stays empty.
                if (pic_json != null) {
                    data = pic_json.optJSONObject("data")
                    if (data != null) {
                        pic = data.optString("url")
                    }
                }
                if (SocialLoginManager.loginCallback != null) {
                    SocialLoginManager.loginCallback!!.onLoginResult(OtherLoginInfo(uid, nick, pic, gender, null))
                }
                // Returning here keeps the null report below from firing after a successful
                // result.
                return
            }
            if (SocialLoginManager.loginCallback != null) {
                SocialLoginManager.loginCallback!!.onLoginResult(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (SocialLoginManager.loginCallback != null) {
                SocialLoginManager.loginCallback!!.onLoginResult(null)
            }
        }

    }
}
