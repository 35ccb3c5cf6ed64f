/*
 * Holds a list of balance entries with a total and a minimum withdrawal; every field has a
 * default, so it can be built without arguments.
 */
package com.milatec.app.data_transfer_object

data class BalanceDetailData(
  val items: List<Item> = listOf(),
  val next: Long = 0,
  val settle_enabled: Int = 0,
  val total: Double = 0.0,
  val withdraw_min: Long = 0
) {
  /**
   * One entry; unset text fields default to empty strings and unset numbers to zero.
   */
  data class Item(
    val amount: Double = 0.0,
    val created_at: String = "",
    val deleted_at: String = "",
    val description: String = "",
    val detail: String = "",
    val id: Long = 0,
    val oid: Long = 0,
    val taoke_id: Long = 0,
    val type: String = "",
    val updated_at: String = "",
    val user_id: Long = 0
  )
}
