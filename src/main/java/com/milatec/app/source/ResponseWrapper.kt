package com.milatec.app.source

/**
 * Envelope for liveApi replies. Data may be missing, which leaves it null.
 */
data class ResponseWrapper<T>(
    val status: Boolean,
    val message: String,
    val is_guest: Boolean,
    val data: T?
)
