/*
 * Each tick reads the newest value under the wave data key. A missing value becomes an empty
 * string.
 */
package app.eeg.transform

import io.reactivex.functions.Function

/**
 * 查询脑波测试结果
 */
class WaveDataMapper(private val transform: RedisTransform) : Function<Long, String> {
    @Throws(Exception::class)
    override fun apply(tick: Long): String {
        return RedisHelper.getLastValue(transform.waveDataKey) ?: ""
    }

}
