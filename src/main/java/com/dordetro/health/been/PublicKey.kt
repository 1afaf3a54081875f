/*
 * Wraps one key string; the no-argument constructor sets it empty.
 */
package com.dordetro.health.been

data class PublicKey(
    var publicKey: String
){
    constructor() : this("")
}
