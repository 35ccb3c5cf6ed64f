/*
 * Holds a list of groups that can go through Java serialization as one object.
 */
package com.milatec.app.data_transfer_object

import java.io.Serializable

data class ShareableGroupsData(
        val groups: List<Group> = listOf()
) : Serializable {
    /**
     * Group also implements Serializable, which serializing the outer list needs; is_select is its
     * only mutable field.
     */
    data class Group(
            var is_select: Boolean = false,
            val id: Int = 0,
            val is_pausing: Int = 0,
            val member_count: Int = 0,
            val members: String = "",
            val screen_name: String = "",
            val status: Int = 0,
            val taoke_id: Long = 0,
            val uin: String = "",
            val user_name: String = ""
    ) : Serializable
}
