/*
 * Holds a list of business types; only is_select is mutable, so selection can change in place.
 */
package com.milatec.app.data_transfer_object

data class BussinessTypeData(
        val items: List<Item> = listOf()
) {
    data class Item(
            val id: Long = 0,
            var is_select: Boolean = false,
            val name: String = ""
    )
}
