package sen.yuan.magic.magic_core.source.local.preferences

import android.content.SharedPreferences

/**
 * Local key-value source of MagicSource, backed by [preferenceX]'s file. The file is opened on
 * first use of [prefs], so building the source does not need commonX to be initialised yet.
 */
object PreferSource {

    val prefs: SharedPreferences by lazy { preferenceX.getDefaultSharedPreferences() }

    fun init(): PreferSource = this
}
