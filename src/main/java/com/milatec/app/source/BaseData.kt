package com.milatec.app.source

import com.milatec.app.api
import rx.Observable
import sen.yuan.magic.magic_core.MagicSource

/**
 * Base for data sources that page through results from the configured API.
 */
abstract class BaseData {
	/**
	 * Paging starts at 1.
	 */
	var page: Int = 1
	var createTime: Long = 0
	/**
	 * Looked up once when the instance is built, not per call.
	 */
	var api: APIs = MagicSource.api

	abstract fun getLiveApi(): Observable<String>
}
