/*
 * Groups sleep reports and fall-asleep data under one dayTime value.
 */
package com.dordetro.health.been

data class SleepInfo(var reportsData: List<SleepReport>? = null, var fallSleepData: List<FallSleepData>? = null, var dayTime: Long? = null)
