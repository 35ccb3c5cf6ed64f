/*
 * Acts as a property delegate that wraps a default value in a theOneData. Reading the property
 * builds a fresh theOneData around the default each time, so nothing that was written is read back
 * here. Writing the property saves the wrapper's default into the default shared preferences.
 */
package com.milatec.app.source

import android.content.Context
import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.local.preferences.putThenCommit
import sen.yuan.magic.magic_core.source.local.preferences.preferenceX

class TheOne<T : BaseData>(val default: T, val context: Context = commonX.baseApp) : ReadWriteProperty<Any?, theOneData<T>> {

    var memoryData: T? = null
    var typeClass: Class<T> = default.javaClass
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("default", Context.MODE_PRIVATE)
    }

    /**
     * isPage is always false here, and no stored or in-memory value is consulted.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): theOneData<T> {
        return theOneData<T>(default, false)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: theOneData<T>) {
        val data = value.default
        // The key is the owner's simple class name joined to the property name, so each owner
        // class and property pair gets its own entry.
        putThenCommit(preferenceX.getDefaultSharedPreferences(), thisRef?.javaClass?.simpleName + property.name, data)
    }


}
