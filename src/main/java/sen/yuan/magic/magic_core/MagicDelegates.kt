/*
 * Factories for the SharedPreferences-backed property delegates MapPreference and Preference.
 */
package sen.yuan.magic.magic_core

object MagicDelegates {
	inline fun <reified T : Any> mapPreference(map: Map<String, Any?>, default: T) =
		MapPreference(map, default)
	inline fun <reified T : Any> preference(default: T) = Preference(default)
}
