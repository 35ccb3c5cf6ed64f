/*
 * Same fields as ThisMonth, but each defaults to zero, so it can be built with no arguments.
 */
package com.milatec.app.data_transfer_object

data class ThisMonthX(
    val level_a: Int = 0,
    val level_b: Int = 0,
    val user_id: Int = 0
)
