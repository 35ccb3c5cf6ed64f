/*
 * Pairs a string with a validity flag, defaulting to empty and false.
 */
package com.milatec.app.data_transfer_object

data class OpenIdX(
    val String: String = "",
    val Valid: Boolean = false,
)
