/*
 * Post-processes each HTTP result by its code. A 4002 triggers a token refresh and a replay of the
 * original request, while 4001 and 4003 clear the stored tokens and open MainActivity with login
 * set to true. Any other code passes through unchanged.
 */
package app.network

import app.social.UserSession
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.net.http.Request
import com.app.base.net.parser.HttpResultParser
import com.dordetro.health.MyApplication
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.MainActivity
import java.lang.reflect.Type
import io.reactivex.functions.Function3

//创建一个token处理器
class TokenRefreshInterceptor<T1, T2, T3, R>(
    private val application: MyApplication
) :
    Function3<T1, T2, T3, R> {
    override fun apply(t1: T1, t2: T2, t3: T3): R {
        // The three generic inputs must really be an HttpResult, a Request and a Type, or these
        // casts throw ClassCastException.
        var httpResult: HttpResult<*>? = t1 as HttpResult<*>
        val request = t2 as Request
        val type = t3 as Type
        if ("4002" == httpResult?.code) {
            // Holding application.lock makes concurrent 4002 handlers run their refreshes one at a
            // time.
            synchronized(application.lock) {
                // A 4002 from the refresh endpoint itself ends the session instead of refreshing
                // again.
                if (request.url == "https://www.sleepapp.example/app-web/api/token/refresh") {
                    UserSession.instance.saveTokens(null, null)
                    val activity= application.currentActivity()
                    if(activity != null){
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, MainActivity::class.java, arrayOf("login" to true))
                    }

                } else {
                    // A synchronous refresh that uses the stored refresh token, or an empty string
                    // when none is stored. Its result replaces httpResult, so a failed refresh is
                    // what the caller receives.
                    httpResult = RxHttp.postJson("https://www.sleepapp.example/app-web/api/token/refresh")
                        .addParam("refreshToken", UserSession.instance.tokenInfo?.refreshToken.orEmpty())
                        .execute(TokenInfo::class.java)
                    if ("0000" == httpResult?.code) {
                        UserSession.instance.saveTokens((httpResult!!.data as TokenInfo).accessToken, (httpResult!!.data as TokenInfo).refreshToken)
                        request.header("Authorization", (httpResult!!.data as TokenInfo).accessToken)
                        // Replays the original request with the new token and parses it into the
                        // caller's original Type.
                        httpResult = RxHttp.request(request).execute(HttpResultParser<Any>(type,request))
                    }
                }
            }
        } else if("4001" == httpResult?.code || "4003" == httpResult?.code){
            //return to login page
            UserSession.instance.saveTokens(null, null)
            val activity= application.currentActivity()
            if(activity != null){
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, MainActivity::class.java, arrayOf("login" to true))
            }

        }
        return httpResult as R
    }
}
