/*
 * Turns each poll tick into a string: "stop" when the status key says stop, otherwise the newest
 * impedance result.
 */
package app.eeg.transform

import app.base.util.Logger
import io.reactivex.functions.Function

/**
 * 查询阻抗测试结果
 */
class ImpStatusMapper(private val transform: RedisTransform) : Function<Long, String> {
    override fun apply(tick: Long): String {
        val atomicRedisHandler = RedisHelper
        val status = atomicRedisHandler.getValue(transform.impStatusKey)
        Logger.d("${RedisTransform.TAG} -> impStatus=$status")
        // A missing result becomes "", which ImpStatusFilter then drops, so that tick emits
        // nothing.
        return if ("stop" == status) "stop" else atomicRedisHandler.getLastValue(transform.impResultKey) ?: ""
    }

}
