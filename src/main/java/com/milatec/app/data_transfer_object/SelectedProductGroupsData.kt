/*
 * Holds a list of groups, each with a selection flag.
 */
package com.milatec.app.data_transfer_object

data class SelectedProductGroupsData(
    val groups: List<Group> = listOf()
) {
    data class Group(
        var is_selected: Boolean = false,
        val created_at: String = "",
        val id: Long = 0L,
        val name: String = "",
        val taoke_id: Int = 0,
        val updated_at: String = "",
        val visible: Int = 0
    )
}
