/*
 * Holds one page of team members: the item list with total and next counters, where every field
 * defaults to an empty list or zero.
 */
package com.milatec.app.data_transfer_object

// 团队-成员
data class TeamMember(
    val items: List<Item> = listOf(),
    val total: Int = 0,
    val next: Int = 0
) {
    /**
     * One member row; because every field has a default, a row can be built with only some values
     * given.
     */
    data class Item(
        val avatar: String = "",
        val name: String = "",
        val screen_name: String = "",
        val money_30: Float = 0f,
        val is_valid: Int = 0,
        val joined_at: String = "",
        val phone: String = "",
        val relation_status: Int = 0,
        val relation_status_name: String = "",
        val login_status: Int = 0,
        val login_status_name: String = "",
        val has_logged: Int = 0,
        val level: Int = 0,
        val level_name: String = ""
    )
}
