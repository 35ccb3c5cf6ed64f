/*
 * Wraps one base64 string, which is empty when no value is given.
 */
package com.milatec.app.data_transfer_object

data class ShareImageData(
        val b64: String = ""
)
