/*
 * Carries a team upgrade flag, true by default, and its link, empty by default.
 */
package com.milatec.app.data_transfer_object

data class LeaderStatusData(
    //显示团队升级
    val show_team_upgrade: Boolean = true,
    //团队升级链接
    val team_upgrade_url: String = ""
)
