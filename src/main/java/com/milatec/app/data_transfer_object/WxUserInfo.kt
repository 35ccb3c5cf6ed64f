package com.milatec.app.data_transfer_object

/**
 * WeChat sns/userinfo reply; errcode stays 0 on success.
 */
data class WxUserInfo(
    var openid: String = "",
    var nickname: String = "",
    var sex: Int = 0,
    var headimgurl: String = "",
    var unionid: String = "",
    var errcode: Int = 0,
    var errmsg: String = ""
)
