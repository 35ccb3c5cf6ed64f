/*
 * Holds two integer levels and a user id, all required, with no defaults.
 */
package com.milatec.app.data_transfer_object

data class LastMonth(
    val level_a: Int,
    val level_b: Int,
    val user_id: Int
)
