/*
 * Holds the order query filters and page number, all mutable so they can be changed in place.
 */
package com.milatec.app.data_transfer_object

/**
 * By default the page starts at 1, with status 12, source 0 and time "本月".
 */
data class GetMyOrdersParam(
    var status: Int = 12,
    var time: String = "本月",
    var source: Int = 0,
    var page: Long = 1L
)
