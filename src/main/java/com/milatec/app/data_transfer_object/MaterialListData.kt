/*
 * Holds a list of CommonProductData items with next and total counters, plus nested Item and
 * Content shapes. Every field has a default, so a no-argument instance is valid.
 */
package com.milatec.app.data_transfer_object

data class MaterialListData(
    val items: List<CommonProductData> = listOf(),
    val next: Long = 0,
    val total: Long = 0
) {
    data class Item(
        val contents: List<Content> = listOf(),
        val id: Long = 0,
        val title: String = "",
        val type_name: String = "",
        val updated_at: String = "",
        val comments: List<String> = listOf(),
        var is_show_all: Int = 0,
        var is_comment_show_all: Int = 0
    ) {
        data class Content(
            val thumb: String = "",
            val type: String = "",
            val value: String = ""
        )
    }
}
