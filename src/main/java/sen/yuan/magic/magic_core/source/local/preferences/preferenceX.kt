package sen.yuan.magic.magic_core.source.local.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import sen.yuan.magic.magic_core.commonX

/**
 * The app-wide preference file. It is the same "default" file that the Preference and
 * MapPreference delegates use, so values written here can be read back through them.
 */
object preferenceX {
    const val FILE_NAME = "default"

    /**
     * commonX.init must have run, since the file is opened from commonX.baseApp.
     */
    fun getDefaultSharedPreferences(): SharedPreferences =
        commonX.baseApp.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
}

/**
 * Stores value under key and writes the file synchronously (commit), returning whether the write
 * succeeded. Long, String, Int, Boolean and Float keep their type; any other value is stored as its
 * Gson JSON text, the way the Preference delegate stores objects.
 */
@SuppressLint("ApplySharedPref")
fun putThenCommit(prefs: SharedPreferences, key: String, value: Any): Boolean {
    val editor = prefs.edit()
    when (value) {
        is Long -> editor.putLong(key, value)
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, Gson().toJson(value))
    }
    return editor.commit()
}
