package sen.yuan.magic.magic_core

import sen.yuan.magic.magic_core.source.local.preferences.PreferSource
import sen.yuan.magic.magic_core.source.net.NetSource

object MagicSource {
	/**
	 * Built on first access to MagicSource; both sources can be replaced later.
	 */
	var preferSource: PreferSource = PreferSource.init()
	var netSource: NetSource = NetSource

	// Builds a service of type N from the current net source
	private inline fun <reified N> init(): N = netSource.init(N::class.java)
}
