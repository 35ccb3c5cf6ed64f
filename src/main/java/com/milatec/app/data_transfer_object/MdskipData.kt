package com.milatec.app.data_transfer_object

/**
 *
 * 保证 卖家服务 店铺服务
 *
 */
data class MdskipData constructor(
    val consumerProtection: ConsumerProtection = ConsumerProtection(),
    val delivery: Delivery = Delivery()
) {
    /**
     * @property desc [String] 描述
     * @property title [String] 标题
     * @property type [Int] 类型
     */
    data class Item constructor(
        val desc: String = "",
        val title: String = "",
        val type: Int = 0
    )

    data class Delivery constructor(
        val postage: String = ""
    )

    /**
     * Defaults to an empty list, so callers can iterate items without a null check.
     */
    data class ConsumerProtection constructor(
        val items: List<Item> = listOf()
    )
}
