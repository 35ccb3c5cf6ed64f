/*
 * Splits contributions into last month and this month, with both lists defaulting to empty.
 */
package com.milatec.app.data_transfer_object

data class ContributionsX(
    val last_month: List<LastMonthX> = listOf(),
    val this_month: List<ThisMonthX> = listOf()
)
