/*
 * Groups searched products with string identifiers and a flag; every field has a default, so any
 * subset can be passed.
 */
package com.milatec.app.data_transfer_object

data class SuperSearchData(
    val items: MutableList<CommonProductData> = ArrayList(),
    val team_products: List<CommonProductData> = ArrayList(),
    val next: String = "",
    val list_id: String = "",
    val search_id: String = "",
    val isBind:Int =1,
    val schema_url: String = ""
){
    data class Item(
        val commission_money: Int = 0,
        val commission_rate: Float = 0F,
        val coupon_price: Int = 0,
        val from: String = "",
        val id: String = "",
        val image: String = "",
        val origin_price: Int = 0,
        val price: Int = 0,
        val sales_count: Int = 0,
        val short_title: String = "",
        val text: String = "",
        val title: String = ""
    )
}
