/*
 * Has the same three integer fields as LastMonth, but each one defaults to zero.
 */
package com.milatec.app.data_transfer_object

data class LastMonthX(
    val level_a:Int = 0,
    val level_b:Int = 0,
    val user_id:Int = 0,
)
