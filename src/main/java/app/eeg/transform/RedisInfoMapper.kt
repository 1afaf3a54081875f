/*
 * Builds RedisInfo from the response data and the same AES key that connect sent with that
 * request.
 */
package app.eeg.transform

import com.app.base.net.HttpResult
import com.dordetro.health.been.RedisInfo
import io.reactivex.functions.Function

class RedisInfoMapper(private var aesKey: String) : Function<HttpResult<RedisInfo>, RedisInfo> {
    @Throws(Exception::class)
    override fun apply(httpData: HttpResult<RedisInfo>): RedisInfo {
        // Throwing here sends connect to its error handler, which reports onStatus(false).
        return RedisInfo.getRedisInfo(httpData.data, aesKey)
    }

}
