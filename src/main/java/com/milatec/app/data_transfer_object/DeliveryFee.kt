package com.milatec.app.data_transfer_object

import java.io.Serializable

/**
 * One delivery-fee entry of Taobao's deliveryFee.htm answer (data.0.data.deliveryFee): the fee
 * for the asked area, as a price in yuan.
 */
data class DeliveryFee(
    val price: Double = 0.0,
    val name: String = ""
) : Serializable
