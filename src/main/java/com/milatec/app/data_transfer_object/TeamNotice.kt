/*
 * Holds a page of notice items with next and total counters, each defaulting to empty or zero.
 */
package com.milatec.app.data_transfer_object

data class TeamNotice(
    val items: List<NoticeItemData> = listOf(),
    val next: Int = 0,
    val total: Int = 0
)
