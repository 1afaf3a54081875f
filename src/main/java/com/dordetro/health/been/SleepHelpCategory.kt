/*
 * Holds two required, immutable category strings, one for music aids, one for electro aids.
 */
package com.dordetro.health.been

data class SleepHelpCategory(
    val musicAidCategory: String,
    val electroAidCategory: String
)
