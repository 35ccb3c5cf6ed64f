/*
 * Adds an api property to every MagicSource, which Java callers reach through the MagicConfigKt
 * class.
 */
@file:JvmName("MagicConfigKt")

package com.milatec.app

import com.milatec.app.source.APIs
import sen.yuan.magic.magic_core.MagicSource

/**
 * Has no backing field, so netSource.init runs again on every read.
 */
val MagicSource.api: APIs
    get() = netSource.init(APIs::class.java)
