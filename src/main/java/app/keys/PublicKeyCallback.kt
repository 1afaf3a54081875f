package app.keys

import android.text.TextUtils
import app.util.DensityUtils
import app.social.UserSession
import com.app.base.net.HttpResult
import com.dordetro.health.been.PublicKey
import network.observer.HttpResultObserver

/**
 * Writes a newly fetched RSA public key back to [UserSession] and
 * the "sp_key_rsa_public_key" SP slot when the server returns
 * code "0000" and the key differs from the stored one.
 */
class PublicKeyCallback : HttpResultObserver<PublicKey>() {
    /**
     * Any code other than "0000" leaves the stored key untouched, so a failed fetch never clears
     * it.
     */
    override fun handleResult(httpResult: HttpResult<PublicKey>) {
        if ("0000" != httpResult.code) {
            return
        }
        val publicKey = httpResult.data.publicKey
        // Empty keys are ignored, and an unchanged key skips both the session write and the SP
        // write.
        if (!TextUtils.isEmpty(publicKey) && publicKey != UserSession.rsaPublicKey) {
            UserSession.rsaPublicKey = publicKey
            DensityUtils.putString("sp_key_rsa_public_key", publicKey)
        }
    }
}
