/*
 * Holds two integers that default to zero; as a plain class, instances compare by reference.
 */
package com.milatec.app.data_transfer_object

class TeamCount(
    val a: Int = 0,
    val c: Int = 0,
)
