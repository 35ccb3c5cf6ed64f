/*
 * Property delegate like MapPreference, using the same owner-plus-property key in the "default"
 * file. Any type other than Long, String, Int, Boolean or Float is stored as a Gson JSON string,
 * so objects can be persisted. Reads and writes of such types also pass the key and JSON to
 * NLog.e.
 */
package sen.yuan.magic.magic_core

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Preference<T : Any>(val default: T, val context: Context = commonX.baseApp) :
	ReadWriteProperty<Any?, T> {
	@get:SuppressLint("ApplySharedPref")
	val prefs: SharedPreferences by lazy {
		context.getSharedPreferences(
			"default",
			Context.MODE_PRIVATE
		)
	}

	override fun getValue(thisRef: Any?, property: KProperty<*>): T {
		return findPreference(thisRef?.javaClass?.simpleName + property.name, default)
	}

	@SuppressLint("ApplySharedPref")
	override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
		putPreference(thisRef?.javaClass?.simpleName + property.name, value)

	}


	private fun findPreference(name: String, default: T): T = with(prefs) {
		val res: Any = when (default) {
			is Long -> getLong(name, default as Long)
			is String -> getString(name, default)
			is Int -> getInt(name, default as Int)
			is Boolean -> getBoolean(name, default as Boolean)
			is Float -> getFloat(name, default as Float)
			else -> {
				// When no entry is stored, the default serialized to JSON stands in for it, and
				// parsing targets the default's runtime class.
				val default1 = default
				NLog.e(
					"find preference：——$name",
					getString(name, Gson().toJson(default1))
				)
				Gson().fromJson(
					getString(name, Gson().toJson(default1)), default::class.java
				)

			}
		}
		@Suppress("UNCHECKED_CAST")
		return res as T
	}

	// 暂无法储存Set
	private fun <U> putPreference(name: String, value: U) = with(prefs.edit()) {
		when (value) {
			is Long -> putLong(name, value as Long)
			is String -> putString(name, value)
			is Int -> putInt(name, value as Int)
			is Boolean -> putBoolean(name, value as Boolean)
			is Float -> putFloat(name, value as Float)
			else -> {
				// Non-primitive values are stored as Gson.toJson output, and that JSON is logged
				// after putString.
				putString(name, Gson().toJson(value)).also {
					NLog.e("put preference：——$name", Gson().toJson(value))
				}
			}
		}.apply()
	}
}
