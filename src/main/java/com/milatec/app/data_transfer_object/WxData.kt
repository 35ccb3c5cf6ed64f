package com.milatec.app.data_transfer_object

// 我的-微信客服号码
data class WxData(
    val weixin: String = "" // 微信号
)
