/*
 * Holds content for sharing; every field is mutable and defaults to null.
 */
package com.dordetro.health.been

data class ShareInfo(
    var shareTitle: String? = null,
    var sharePicUrl: String? = null,
    var shareUrl: String? = null,
    var shareText: String? = null,
    var shareIntroduce: String? = null,
)
