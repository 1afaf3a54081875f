/*
 * Uploads a local file to an OSS bucket, signing in with temporary credentials that
 * AuthServerCredentialProvider fetches from an STS server. uploadFile builds the put request and
 * attaches the shared UploadProgressListener. It hands completion to UploadCompletionCallback,
 * which reports to the optional UploadCallback. The client configuration and credential provider
 * are built once when the object initialises, while a new client is created for each upload.
 */
package app.social

import app.base.AppContext
import app.base.util.Logger
import com.app.base.net.RxHttp
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object  OssUploader {
    /** Built per upload, so the backend setting (RxHttp.BASE_URL_PROPERTY) is read when the upload runs. */
    private val oss: OSS get() = OSSClient(AppContext.application, RxHttp.resolveUrl("https://oss-cn-beijing.aliyuncs.com"), credentialProvider, conf)
    private val credentialProvider: OSSCredentialProvider
    /**
     * conf must be declared above the init block, because object initialisers run top to bottom
     * and init writes its timeouts and limits into it.
     */
    private val conf = ClientConfiguration()

    init {
        // 配置STS鉴权服务器的ip和端口。
        val MY_SERVER = "http://203.0.113.10:80"
        //配置OSSClient
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 3 // 失败后最大重试次数

        //自建STS鉴权服务器
        this.credentialProvider = AuthServerCredentialProvider(MY_SERVER)
    }

    @JvmOverloads
    fun uploadFile(uploadFilePath: String, callback: UploadCallback? = null) {
        Logger.debug("AliYunManager", "Upload file --> start: $uploadFilePath")
        val put = PutObjectRequest("example-log", UserSession.userId + "/" + System.currentTimeMillis() + ".zip", uploadFilePath)
        put.progressCallback = UploadProgressListener
        oss.asyncPutObject(put, UploadCompletionCallback(uploadFilePath, callback))
    }

     class AuthServerCredentialProvider(private val authServerUrl: String) : OSSFederationCredentialProvider() {
        /**
         * The SDK calls this when it needs credentials. A null body returns null. A JSON status
         * other than 200 raises a ClientException that carries the server's ErrorCode and
         * ErrorMessage. Otherwise the four credential fields build the token.
         */
        @Throws(ClientException::class)
        override fun getFederationToken(): OSSFederationToken? {
            try {
                val stsServer = URL(RxHttp.resolveUrl(authServerUrl))
                val conn = stsServer.openConnection() as HttpURLConnection
                conn.connectTimeout = 10 * 1000
                val input = conn.inputStream
                val jsonText = IOUtils.readStreamAsString(input, "utf-8")
                // the response carries temporary credentials, so its body is not logged
                Logger.info("TAG", "getFederationToken: " + (if (jsonText == null) "null" else "response received"))
                if (jsonText == null) {
                    return null
                }
                val jsonObject = JSONObject(jsonText)
                val status = jsonObject.getInt("status")
                if (status != 200) {
                    throw ClientException("ErrorCode: " + jsonObject.getString("ErrorCode") + "| ErrorMessage: " + jsonObject.getString("ErrorMessage"))
                }
                val ak = jsonObject.getString("AccessKeyId")
                val sk = jsonObject.getString("AccessKeySecret")
                val token = jsonObject.getString("SecurityToken")
                val expiration = jsonObject.getString("Expiration")
                return OSSFederationToken(ak, sk, token, expiration)
            } catch (e: Exception) {
                // Every failure inside the try is rethrown wrapped in a new ClientException,
                // including the status exception above, a missing key and a network error.
                throw ClientException(e)
            }
        }
    }

    /**
     * UploadCompletionCallback passes null for userId in both outcomes.
     */
    interface UploadCallback {
        fun onUploadResult(success: Boolean, userId: String?)
    }
}
