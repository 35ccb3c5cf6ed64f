/*
 * Starts commonX initialization on a background thread through Anko's doAsync, so init returns
 * before that work finishes.
 */
package sen.yuan.magic.magic_core

import org.jetbrains.anko.doAsync
import sen.yuan.magic.magic_core.base.MagicBaseApp

object Magic {

	fun init(baseApp: MagicBaseApp) {
		doAsync {
			commonX.init(baseApp)
		}
	}

}
