package com.milatec.app.data_transfer_object

/**
 * extra defaults to an empty string, so a missing value is never null. The other fields are what
 * a one-tap push to Moments reads back (RecommendTabFriendRecyclerAdapter): the share text, the
 * bundle and token commands, the share link and the poster as base64 (blank = no poster).
 */
data class ShareProductData(
        val extra: String = "",
        val template: String = "",
        val bundle_command: String = "",
        val share_url: String = "",
        val token_command: String = "",
        val px_shot_out_data: String = ""
)
