/*
 * Process-wide in-memory LRU cache keyed by string, holding at most 50 entries; get wraps the
 * lookup in an Observable.
 */
package sen.yuan.magic.magic_core.source.local

import android.util.LruCache

import rx.Observable

object MemorySource {

    private var CACHE_SIZE = 50

    /**
     * sizeOf is not overridden, so each entry counts as 1. The 51st distinct key evicts the least
     * recently used one.
     */
    private val lruCache: LruCache<String, Any> = LruCache<String, Any>(CACHE_SIZE)

    fun put(key: String, value: Any) {
        lruCache.put(key, value)
    }

    operator fun get(key: String): Observable<Any> {
        // Emits null for a key that is absent or evicted.
        return Observable.just(lruCache.get(key))
    }

    // null when the key is absent or already evicted
    fun remove(key: String): Any? {
        return lruCache.remove(key)
    }

    fun evictAll() {
        lruCache.evictAll()
    }

    /**
     * 单位是个数，跟数据本身的量无关。
     */
    fun maxSize(): Int {
        return lruCache.maxSize()
    }

    /**
     * 单位是个数，跟数据本身的量无关。
     */
    fun size(): Int {
        return lruCache.size()
    }
}
