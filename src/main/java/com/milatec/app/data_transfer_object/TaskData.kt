/*
 * Groups task records into daily, newbie and item lists, with a team-upgrade flag and URL; every
 * field has a default, so any value left out is empty, false or zero.
 */
package com.milatec.app.data_transfer_object

data class TaskData(
    val daily_tasks: List<Data> = emptyList(),
    val newbie_tasks: List<Data> = emptyList(),
    val items: List<Data> = emptyList(),
    val show_team_upgrade: Boolean = false,
    val team_upgrade_url: String = "",
) {
    /**
     * One task record: a completed count measured against a goal, with completion and picked
     * flags.
     */
    data class Data(
        val completed: Int = 0,
        val descrition: String = "",
        val goal: Int = 0,
        val id: String = "",
        val is_complete: Boolean = false,
        val is_picked: Boolean = false,
        val item_id: String = "",
        val name: String = "",
        val unit: String = "",
        val end_time: String = "",
        val product_id: Long = 0,
    )
}
