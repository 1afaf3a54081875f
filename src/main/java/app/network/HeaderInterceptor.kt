/*
 * Decorates each outgoing Request with a JSON Accept header, the raw access token, the language,
 * and user, push-device and phone-type params. It reads UserSession, PushManager and AppConfig on
 * every call, so a later login or language change takes effect. One shared instance is exposed.
 */
package app.network

import app.ble.config.AppConfig
import app.social.PushManager
import app.social.UserSession
import com.app.base.net.http.Request
import io.reactivex.functions.Function

/**
* 请求头、参数拦截器
*/
 class HeaderInterceptor :  Function<Request, Request>{
    companion object {
        val instance = HeaderInterceptor()
    }

    /**
     * Mutates the request in place and returns the same object.
     */
    override fun apply(request: Request): Request {
        request.header("Accept", "application/json")
        // A missing token sends an empty Authorization header rather than the text null.
        val token = if (UserSession.instance.tokenInfo?.accessToken==null) "" else UserSession.instance.tokenInfo?.accessToken.toString()
        request.header("Authorization", token)
        request.header("language",AppConfig.language)
        request.param("userid",UserSession.instance.userId)
        request.param("clientid",PushManager.deviceToken)
        request.param("phoneType","2")
        return request
    }
}
