package com.app.base.net

import android.app.Application
import backend.BackendServer
import com.dordetro.health.been.PublicKey
import com.dordetro.health.been.TokenInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxHttpBackendTest {
    private val server = BackendServer(0, 1500).start()

    @Before
    fun pointAtBackend() {
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
    }

    @After
    fun stop() {
        System.clearProperty(RxHttp.BASE_URL_PROPERTY)
        server.stop()
    }

    @Test
    fun smsLoginWithEncryptedPhoneThenTokenExpiresAndRefreshes() {
        val key = RxHttp.get("https://www.app.example/app-web/api/aes/public-key")
            .applyParser(PublicKey::class.java).blockingFirst().data.publicKey
        val phone = "13800000001"
        assertEquals("0000", RxHttp.postJson("https://api.health-app.example/app-web/sms/smsCode")
            .addEncryptParam("tel", phone, key).addParam("type", "1").execute(TokenInfo::class.java).code)
        val login = RxHttp.postJson("https://api.health-app.example/app-web/user/login")
            .addEncryptParam("mobphone", phone, key).addParam("sendms", server.lastCode(phone)).addParam("loginType", "2")
            .execute(TokenInfo::class.java)
        assertEquals("0000", login.code)

        val myInfo = { token: String? -> RxHttp.get("https://www.app.example/web/user/myInfo").addHeader("Authorization", token).execute(Any::class.java) }
        assertEquals(phone, (myInfo(login.data.accessToken).data as Map<*, *>)["nickname"])
        assertEquals("4001", myInfo("").code)
        Thread.sleep(1600)
        assertEquals("4002", myInfo(login.data.accessToken).code)

        val refreshed = RxHttp.postJson("https://www.sleepapp.example/app-web/api/token/refresh")
            .addParam("refreshToken", login.data.refreshToken).execute(TokenInfo::class.java)
        assertEquals("0000", myInfo(refreshed.data.accessToken).code)
        assertEquals("404", RxHttp.get("https://api.example/files/none.png").execute(Any::class.java).code)
    }
}
