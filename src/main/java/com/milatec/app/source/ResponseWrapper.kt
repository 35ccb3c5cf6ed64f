package com.milatec.app.source

/**
 * Envelope for liveApi replies. Data may be missing, which leaves it null.
 */
data class ResponseWrapper<T>(
    val status: Boolean,
    val message: String,
    val is_guest: Boolean,
    val data: T?,
    // Error code of a failed reply (0 when the server sends none); read by PddPromotionNextAction.
    val code: Int = 0
)
