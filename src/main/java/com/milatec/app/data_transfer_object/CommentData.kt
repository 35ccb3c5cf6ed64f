package com.milatec.app.data_transfer_object

/**
 * One comment under a material; text may be missing.
 */
data class CommentData(
    val text: String? = null
)
