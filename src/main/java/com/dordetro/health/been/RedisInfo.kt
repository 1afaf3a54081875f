/*
 * Holds Redis connection settings as strings, all empty by default, and getRedisInfo builds a
 * decrypted copy from an encrypted instance.
 */
package com.dordetro.health.been

import app.util.DensityUtils

data class RedisInfo(
    var redisPort: String = "",
    var redisPassword: String = "",
    var redisPublicIp: String = "",
    var serverName: String = ""
) {
    companion object{
        /**
         * Passes each of the four fields with aesKey through DensityUtils.decryptData into a new
         * instance, so the input object is left unchanged.
         */
        fun getRedisInfo(redisInfo: RedisInfo, aesKey: String): RedisInfo {
            val rl = RedisInfo()
            rl.redisPort = DensityUtils.decryptData(aesKey, redisInfo.redisPort)
            rl.redisPassword = DensityUtils.decryptData(aesKey, redisInfo.redisPassword)
            rl.redisPublicIp = DensityUtils.decryptData(aesKey, redisInfo.redisPublicIp)
            rl.serverName = DensityUtils.decryptData(aesKey, redisInfo.serverName)
            return rl
        }
    }
}
