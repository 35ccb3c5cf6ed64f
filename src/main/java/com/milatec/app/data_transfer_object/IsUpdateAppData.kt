/*
 * Carries the result of an app update check and implements Serializable, so instances can be
 * written through Java object serialization.
 */
package com.milatec.app.data_transfer_object

import java.io.Serializable

data class IsUpdateAppData(
    // 更新说明
    val description: String = "",
    // 强制更新
    val is_forced: Boolean = false,
    // 有新版本
    val is_new: Boolean = false,
    // 版本号
    val version: String = "",
    val download_url: String = "",
) : Serializable
