/*
 * Describes one commodity by its image list, description text and shop details, with empty
 * defaults for every field.
 */
package com.milatec.app.data_transfer_object

data class CommodityData(
    val images: List<String> = emptyList(),
    val item_description: String = "",
    val shop_logo: String = "",
    val shop_name: String = "",
    val shop_score_desc: String = "",
    val shop_score_post: String = "",
    val shop_score_serv: String = "",
    val shop_type: String = ""
)
