/*
 * Models a list of brands, each with its details, product items and shops; every property has a
 * default, so any omitted field is zero, an empty string or an empty list.
 */
package com.milatec.app.data_transfer_object

data class BrandData(
        val brands: List<BrandData.Data> = listOf()
) {
    /**
     * The id is a Double but brand_id is a Long; labels and cids are single strings, not lists.
     */
    data class Data(
            val id: Double = 0.0,
            val brand_id: Long = 0,
            val name: String = "",
            val logo: String = "",
            val en_name: String = "",
            val score: Float = 0.0f,
            val country: String = "",
            val founded_time: String = "",
            val company: String = "",
            val position: String = "",
            val consumer: String = "",
            val labels: String = "",
            val description: String = "",
            val cids: String = "",
            val created_at: String = "",
            val updated_at:
                    String = "",
            val items: List<CommonProductData> = listOf(),
            val shops: List<Shop> = listOf()
    )

    data class Shop(
            val name: String = "",
            val seller_id: String = ""
    )
}
