/*
 * Holds an openid with optional profile fields; the no-argument constructor leaves openid empty
 * and the rest null.
 */
package com.dordetro.health.been

data class OtherLoginInfo(
    var openid:String,
    var nickname: String?,
    var headUrl: String?,
    var sex: String?,
    var birthday: String?
){
    constructor() : this("",null, null, null, null)
}
