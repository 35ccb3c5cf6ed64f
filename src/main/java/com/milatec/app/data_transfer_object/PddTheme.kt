/*
 * Holds a theme list in which each item carries an id, name, image URL and goods count.
 */
package com.milatec.app.data_transfer_object

data class PddTheme(
    val theme_list: List<Item> = listOf(),
) {
    data class Item(
        val goods_num: Int = 0,
        val id: Long = 0,
        val image_url: String = "",
        val name: String = "",
    )
}
