package com.milatec.app.data_transfer_object

/**
 * OpenId 微信号
 * @property String String 微信号
 * @property Valid Boolean 是否有效
 */
data class OpenId constructor(
    val String: String,
    val Valid: Boolean
)
