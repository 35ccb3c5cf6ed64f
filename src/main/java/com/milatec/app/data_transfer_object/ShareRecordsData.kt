/*
 * Holds share record items plus next and total integers, each defaulting to an empty list or zero.
 */
package com.milatec.app.data_transfer_object

data class ShareRecordsData(
        val items: List<Item> = listOf(),
        val next: Int = 0,
        val total: Int = 0
) {
    /**
     * status and status_name are var, so an item's status can change in place.
     */
    data class Item(
            val created_at: String = "",
            val id: Long = 0,
            val image: String = "",
            val is_sns: Boolean = false,
            var status: Int = 0,
            var status_name: String = "",
            val title: String = ""
    )
}
