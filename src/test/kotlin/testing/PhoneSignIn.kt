package testing

import app.social.UserSession
import backend.BackendServer
import com.app.base.net.RxHttp
import com.dordetro.health.been.PublicKey
import com.dordetro.health.been.TokenInfo

/**
 * Signs a new user in through the backend's SMS login (encrypted phone, sent code) and stores the
 * session the way the app keeps it, so the app's requests carry its token.
 */
fun signInByPhone(server: BackendServer, phone: String): TokenInfo {
    // The phone number is sent RSA-encrypted with this key. The backend answers 1001 for a value
    // encrypted with another key.
    val key = RxHttp.get("https://www.app.example/app-web/api/aes/public-key")
        .applyParser(PublicKey::class.java).blockingFirst().data.publicKey
    // Type "1" is the kind of code the backend checks on a code login.
    RxHttp.postJson("https://api.health-app.example/app-web/sms/smsCode")
        .addEncryptParam("tel", phone, key).addParam("type", "1").execute(Any::class.java)
    // loginType "2" is the code login, which also creates the account when the number is new.
    // lastCode reads the code just sent.
    val login = RxHttp.postJson("https://api.health-app.example/app-web/user/login")
        .addEncryptParam("mobphone", phone, key).addParam("sendms", server.lastCode(phone)).addParam("loginType", "2")
        .execute(TokenInfo::class.java)
    UserSession.setTokenInfo(login.data)
    return login.data
}
