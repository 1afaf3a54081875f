/*
 * Holds version fields as nullable strings; only verSeq has a non-null default, "1".
 */
package com.dordetro.health.been

data class VersionInfo(
    var verSeq: String? = "1",
    var verPublic: String? = null,
    var upgradeLevel: String? = null,
    var appDownloadUrl: String? = null,
    var appPresent: String? = null,
)
