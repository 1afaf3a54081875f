package com.app.base.net

import android.content.Context
import android.net.ConnectivityManager
import app.social.UserSession
import backend.BackendServer
import com.app.base.util.JsonUtils
import com.dordetro.health.been.MedalInfo
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.been.UserInfo
import com.dordetro.health.ui.activity.FeedbackActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.SignInActivity
import app.util.DensityUtils
import network.observer.HttpResultObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.freshInstall
import testing.signInByPhone
import testing.startedScreens

/** The app's own request chain (MyApplication's HeaderInterceptor, TokenRefreshInterceptor) against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class RxHttpBackendTest {
    private val server = BackendServer(0, 1500).start()
    private val myInfo = "https://www.app.example/web/user/myInfo"

    @Before
    fun pointAtBackend() {
        freshInstall()
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stop() {
        System.clearProperty(RxHttp.BASE_URL_PROPERTY)
        server.stop()
    }

    @Test
    fun requestCarriesTheInterceptorsHeadersAndParamsAndParses() {
        val token = signInByPhone(server, "13800000001")
        val result = RxHttp.get(myInfo).execute(UserInfo::class.java)
        assertEquals("0000", result.code)
        assertEquals("13800000001", result.data.nickname)
        assertEquals(token.userId, server.lastParams["userid"])
        assertEquals("2", server.lastParams["phoneType"])
        assertTrue(server.lastParams.containsKey("clientid"))
        assertEquals("application/json", server.lastHeaders.getFirst("Accept"))
        assertEquals("en", server.lastHeaders.getFirst("language"))
        assertEquals(token.accessToken, server.lastHeaders.getFirst("Authorization"))
    }

    @Test
    fun expiredTokenIsRefreshedStoredAndTheRequestReplayed() {
        val first = signInByPhone(server, "13800000002").accessToken
        Thread.sleep(1600)
        val result = RxHttp.get(myInfo).execute(UserInfo::class.java)
        assertEquals("0000", result.code)
        val stored = JsonUtils.fromJson(DensityUtils.getString("sp_key_token_info", ""), TokenInfo::class.java)!!
        assertNotEquals(first, stored.accessToken)
        assertEquals(stored.accessToken, server.lastHeaders.getFirst("Authorization"))
    }

    @Test
    fun unknownSessionOrRefusedRefreshClearsTheSessionAndOpensLogin() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        UserSession.saveTokens("unknown", "unknown")
        assertEquals("4001", RxHttp.get(myInfo).execute(UserInfo::class.java).code)
        assertEquals("", UserSession.tokenInfo.accessToken.orEmpty())
        val login = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, login.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, login).setup().get()
        assertTrue(main.isFinishing)
        assertTrue(startedScreens(main).contains(SignInActivity::class.java.name))

        signInByPhone(server, "13800000003")
        UserSession.saveTokens(UserSession.tokenInfo.accessToken, "used-up")
        Thread.sleep(1600)
        assertEquals("4002", RxHttp.get(myInfo).execute(UserInfo::class.java).code)
        assertEquals("", UserSession.tokenInfo.accessToken.orEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun nonSuccessStatusGivesItsHttpCodeAndNoNetworkGivesNoNetwork() {
        val missing = RxHttp.get("https://api.example/files/none.png").execute(Any::class.java)
        assertEquals("404", missing.code)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        var offline: HttpResult<UserInfo>? = null
        RxHttp.get(myInfo).applyParser(UserInfo::class.java).subscribe(object : HttpResultObserver<UserInfo>() {
            override fun handleResult(r: HttpResult<UserInfo>) {
                offline = r
            }
        })
        assertEquals(ErrorCode.HTTP_NO_NETWORK.code.toString(), offline!!.code)
    }

    @Test
    fun aListRequestSubscribedAgainParsesItsListAgain() {
        signInByPhone(server, "13800000004")
        val medals = RxHttp.postForm("https://api.health-app.example/web/medal/getUserMedals").applyListParser(MedalInfo::class.java)
        assertEquals(medals.blockingFirst().data, medals.blockingFirst().data)
    }
}
