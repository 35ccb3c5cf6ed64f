/*
 * Holds a list of Item entries whose select flag stays mutable; id defaults to 1.
 */
package com.milatec.app.data_transfer_object

data class MaterialType(
    val items: List<Item> = listOf()
) {
    data class Item(
        val id: Int = 1,
        val name: String = "",
        var select: Boolean = false
    )
}
