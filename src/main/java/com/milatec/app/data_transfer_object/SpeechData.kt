/*
 * Models named items, each holding titled content children; every field defaults to empty.
 */
package com.milatec.app.data_transfer_object

data class SpeechData(
    val items: List<Item> = emptyList()
) {
    data class Item(
        val name: String = "",
        val children: List<Child> = emptyList()
    )

    data class Child(
        val content: String = "",
        val title: String = ""
    )
}
