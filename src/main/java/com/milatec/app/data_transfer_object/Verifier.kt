/*
 * Wraps one Item holding a name and a qrcode string, both defaulting to empty.
 */
package com.milatec.app.data_transfer_object

// 我的-微信客服信息
data class Verifier(
    val verifier: Item = Item()
) {
    /**
     * Declared as a plain class, so unlike its wrapper it has no generated equals, copy or
     * toString.
     */
    class Item(
        val name: String = "", // 微信客服昵称
        val qrcode: String = "" // 二维码
    )
}
