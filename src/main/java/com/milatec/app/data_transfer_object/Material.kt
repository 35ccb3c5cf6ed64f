/*
 * Wraps one CommonProductData record, which defaults to an empty instance.
 */
package com.milatec.app.data_transfer_object

data class Material(var material: CommonProductData = CommonProductData())
