package com.milatec.app.source

import sen.yuan.magic.magic_core.source.net.NetSource

/**
 * Full URLs of the endpoints called through okhttp.HttpManager rather than APIs.
 */
object Url {
    val products_rebate: String
        get() = NetSource.API_HOST_URL + "products/rebate"
}
