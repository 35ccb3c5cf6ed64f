/*
 * Holds image strings for one item, empty when none are given.
 */
package com.milatec.app.data_transfer_object

data class TaobaoItem(
    val images: List<String> = emptyList()
)
