package com.milatec.app.ui.adapter

/**
 * One category chip of the sales ranking: the category id sent as cid, its name, its icon
 * (a drawable resource id) and whether it is the selected chip.
 */
data class RankingClassifyData(
    val cid: Int,
    val name: String,
    val image_id: Int,
    var is_selected: Boolean = false
)
