/*
 * Bundles a list of SexFeature readings with a status, title and URL for its first and all parts;
 * every field may be null.
 */
package com.dordetro.health.been

data class SexReportInfo(
    var sexFeatures: List<SexFeature>? = null,
    var firstObtainStatus: String? = null,
    var allObtainStatus: String? = null,
    var firstTitle: String? = null,
    var firstUrl: String? = null,
    var allTitle: String? = null,
    var allUrl: String? = null
)
