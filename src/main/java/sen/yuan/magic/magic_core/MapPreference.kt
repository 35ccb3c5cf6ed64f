/*
 * Property delegate that keeps a Long, String, Int, Boolean or Float in the "default"
 * SharedPreferences file. The key is the owner's simple class name plus the property name: class
 * Settings with property token gives "Settingstoken", and a null owner gives "nulltoken". Reads
 * fall back to the constructor default. Writing null stores the map entry named after the property
 * instead.
 */
package sen.yuan.magic.magic_core

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MapPreference<T>(
	val map: Map<String, Any?>,
	val default: T,
	val context: Context = commonX.baseApp
) :
	ReadWriteProperty<Any?, T> {
	@get:SuppressLint("ApplySharedPref")
	val prefs: SharedPreferences by lazy {
		context.getSharedPreferences(
			"default",
			Context.MODE_PRIVATE
		)
	}

	override fun getValue(thisRef: Any?, property: KProperty<*>): T {
		return findPreference(
			thisRef?.javaClass?.simpleName + property.name,
			default
		)
	}

	@SuppressLint("ApplySharedPref")
	override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
		if (value == null) {
			// If the map lacks the name, or holds null or an unsupported type, putPreference
			// throws IllegalArgumentException.
			putPreference(
				thisRef?.javaClass?.simpleName + property.name,
				map[property.name]
			)
		} else {
			putPreference(
				thisRef?.javaClass?.simpleName + property.name,
				value
			)
		}
	}


	private fun findPreference(name: String, default: T): T = with(prefs) {
		// The default's runtime type picks the getter, and any other type throws
		// IllegalArgumentException.
		val res: Any = when (default) {
			is Long -> getLong(name, default as Long)
			is String -> getString(name, default)
			is Int -> getInt(name, default as Int)
			is Boolean -> getBoolean(name, default as Boolean)
			is Float -> getFloat(name, default as Float)
			else -> throw IllegalArgumentException(
				"This type can be saved into Preferences"
			)
		}
		@Suppress("UNCHECKED_CAST")
		return res as T
	}

	// 暂无法储存Set
	private fun <U> putPreference(name: String, value: U) = with(prefs.edit()) {
		// Each putX returns the editor, and apply() on it updates memory at once and writes to
		// disk asynchronously.
		when (value) {
			is Long -> putLong(name, value as Long)
			is String -> putString(name, value)
			is Int -> putInt(name, value as Int)
			is Boolean -> putBoolean(name, value as Boolean)
			is Float -> putFloat(name, value as Float)
			else -> throw IllegalArgumentException(
				"This type can be saved into Preferences"
			)
		}.apply()
	}
}
