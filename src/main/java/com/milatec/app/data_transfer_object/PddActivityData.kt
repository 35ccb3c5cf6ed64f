/*
 * Groups three entries, dish, red and shave, each holding a description and a URL.
 */
package com.milatec.app.data_transfer_object

data class PddActivityData(
    val dish: Item = Item(),
    val red: Item = Item(),
    val shave: Item = Item(),
) {
    data class Item(
        val desc: String = "",
        val url: String = "",
    )
}
