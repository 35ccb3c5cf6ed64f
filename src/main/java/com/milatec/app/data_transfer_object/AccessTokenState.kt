package com.milatec.app.data_transfer_object

/**
 * WeChat sns/auth reply: errcode 0 means the access_token is still valid.
 */
data class AccessTokenState(
    var errcode: Int = 0,
    var errmsg: String = ""
)
