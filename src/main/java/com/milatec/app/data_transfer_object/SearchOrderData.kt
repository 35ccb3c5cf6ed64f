/*
 * Wraps one order record inside an outer object holding only that order.
 */
package com.milatec.app.data_transfer_object

data class SearchOrderData(
    val order: Order = Order()
) {
    /**
     * Each field has a default, so the no-argument constructor yields empty strings, zero or
     * false.
     */
    data class Order(
        val commission_money: Int = 0,
        val created_at: String = "",
        val id: Int = 0,
        val image: String = "",
        val item_id: String = "",
        val parent_trade_id: String = "",
        val pay_price: Int = 0,
        val source: String = "",
        val status: Int = 0,
        val status_name: String = "",
        val title: String = "",
        val trade_id: String = "",
        val wallet_status: Boolean = false
    )
}
