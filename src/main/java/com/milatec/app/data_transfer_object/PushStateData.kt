/*
 * Records two push flags, has_pushed and has_sns_pushed, both false by default.
 */
package com.milatec.app.data_transfer_object

data class PushStateData(
    val has_pushed: Boolean = false,
    val has_sns_pushed: Boolean = false,
)
