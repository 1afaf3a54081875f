/*
 * Keeps the signed-in user's token and profile in memory, loaded on first access from JSON strings
 * in preferences through DensityUtils and JsonUtils. When fromJson returns null, an empty object
 * is used instead. Each setter updates the field and writes the JSON back under the same key, so
 * memory and storage stay in step. userId reads from the token, and MonitorPointManager attaches
 * it to every event. rsaPublicKey comes from preferences, or from a built-in value when none is
 * stored.
 */
package app.social

import com.dordetro.health.been.TokenInfo
import com.dordetro.health.been.UserInfo
import com.app.base.util.JsonUtils
import app.util.DensityUtils

object UserSession {
   val instance: UserSession get() = this
   @JvmField
   var tokenInfo: TokenInfo = JsonUtils.fromJson(
      DensityUtils.getString("sp_key_token_info", ""),
      TokenInfo::class.java
   ) ?: TokenInfo()
   @JvmField
   var userInfo: UserInfo = JsonUtils.fromJson(
      DensityUtils.getString("sp_key_user_info", ""),
      UserInfo::class.java
   ) ?: UserInfo()
   var rsaPublicKey: String? = DensityUtils.getString("sp_key_rsa_public_key", null)

   init {
      if (tokenInfo == null) {
         tokenInfo = TokenInfo()
      }

      if (userInfo == null) {
         userInfo = UserInfo()
      }

      if (rsaPublicKey == null) {
         rsaPublicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDoEEdC/MyY/UiSQhSqC5Z1bOWPVYe0ePBfZN5cvFfTf6/Jd57zGoRzR+gd3oeOJ+Ln/Jv/rNNTAh3Bbig5BXrxByk4DWIFNfvMM5htf1Kcud6Qi5NeVZLyoIpQvuC4/Y1ktcgghBtxeM7DwnOBZ8aRbMb+cBPWWfGA5/yioRuF9QIDAQAB"
      }
   }

   /**
    * The !! throws if tokenInfo is null, and a null userId becomes "".
    */
   val userId: String
      get() = tokenInfo!!.userId ?: ""

   /**
    * Only the two tokens are replaced; the current userId and other fields stay, and the whole
    * token is saved again.
    */
   fun saveTokens(accessToken: String?, refreshToken: String?) {
      tokenInfo?.accessToken = accessToken
      tokenInfo?.refreshToken = refreshToken
      DensityUtils.putString("sp_key_token_info", JsonUtils.toJson(tokenInfo!!))
   }

   /**
    * A null argument clears accessToken, refreshToken and userId to "" on the current object
    * rather than replacing it, so userId then reads "".
    */
   fun setTokenInfo(tokenInfo: TokenInfo?) {
      if (tokenInfo != null) {
         UserSession.tokenInfo = tokenInfo
      } else {
         UserSession.tokenInfo?.accessToken = ""
         UserSession.tokenInfo?.refreshToken = ""
         UserSession.tokenInfo?.userId = ""
      }

      DensityUtils.putString("sp_key_token_info", JsonUtils.toJson(UserSession.tokenInfo!!))
   }

   /**
    * A null argument changes nothing in memory or storage, so this method cannot clear the stored
    * user.
    */
   fun setUserInfo(userInfo: UserInfo?) {
      if (userInfo != null) {
         UserSession.userInfo = userInfo
         DensityUtils.putString("sp_key_user_info", JsonUtils.toJson(userInfo!!))
      }
   }
}
