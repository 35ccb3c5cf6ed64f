/*
 * Holds level_a, level_b and user_id; with no defaults, all three must be given.
 */
package com.milatec.app.data_transfer_object

data class ThisMonth(
    val level_a: Int,
    val level_b: Int,
    val user_id: Int
)
