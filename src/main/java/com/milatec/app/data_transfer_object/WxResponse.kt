package com.milatec.app.data_transfer_object

import java.io.Serializable

/**
 * WeChat oauth2 token reply (access_token and refresh_token calls). errcode stays 0 on success,
 * because WeChat only sends it on failure. Serializable, since it travels as the "wxData" extra.
 */
data class WxResponse(
    var access_token: String = "",
    var expires_in: Long = 0,
    var refresh_token: String = "",
    var openid: String = "",
    var scope: String = "",
    var unionid: String = "",
    var errcode: Int = 0,
    var errmsg: String = ""
) : Serializable
