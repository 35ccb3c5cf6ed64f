/*
 * Carries one content item's thumb, type and value, plus a selection flag.
 */
package com.milatec.app.data_transfer_object

/**
 * isSelect is the only mutable field, and new items start selected.
 */
data class Content(
    var isSelect: Boolean = true,
    val thumb: String = "",
    val type: String = "",
    val value: String = ""
)
