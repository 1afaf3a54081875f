/*
 * Jackson-mapped login result: the JSON keys userid and headurl fill userId and headUrl, and every
 * field defaults to null.
 */
package com.dordetro.health.been

import com.fasterxml.jackson.annotation.JsonProperty

data class TokenInfo (
    var accessToken: String? = null,
    var refreshToken: String? = null,
    @JsonProperty("userid")
    var userId: String? = null,
    var nickname: String? = null,
    @JsonProperty("headurl")
    var headUrl: String? = null,
    var email: String? = null
)
