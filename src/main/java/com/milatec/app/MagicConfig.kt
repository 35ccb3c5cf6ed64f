/*
 * Holds one app-wide flag, isDebug, which is fixed at true.
 */
package com.milatec.app

object MagicConfig {

    /**
     * 是否debug模式
     */
    val isDebug = true
}
