/*
 * Wraps a list of Item entries, empty by default, where each Item pairs a URL with three color
 * strings.
 */
package com.milatec.app.data_transfer_object

data class InvivateBgData(
    val items :List<Item> = emptyList()
) {
    data class Item(
        val url:String = "",
        val code_color:String ="#000000",
        val text_color:String="#000000",
        val code_bg_color:String="#000000",
    )
}
