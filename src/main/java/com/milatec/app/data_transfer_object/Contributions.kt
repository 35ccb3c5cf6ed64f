/*
 * Groups contribution entries into last month and this month.
 */
package com.milatec.app.data_transfer_object

/**
 * Neither list has a default, so callers must supply both.
 */
data class Contributions(
    val last_month: List<LastMonth>,
    val this_month: List<ThisMonth>
)
