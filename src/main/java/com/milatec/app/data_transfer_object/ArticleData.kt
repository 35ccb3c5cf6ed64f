package com.milatec.app.data_transfer_object

/**
 * Every field has a default, so missing JSON fields keep these values.
 */
data class ArticleData(
        val items: List<Item> = listOf(),
        val next: String = "",
        val total: Int = 0
) {
    data class Item(
            val author: String = "",
            val clicks: Int = 0,
            val created_at: String = "",
            val digest: String = "",
            val likes: Int = 0,
            val title: String = "",
            val image: String = "",
            val url: String = ""
    )
}
