/*
 * Key-value persistence that passes every call straight to Hawk; save and set behave identically.
 * The init block runs when the object is first touched. It initialises Hawk with commonX.baseApp
 * and sends Hawk's log output to NLog, so commonX.baseApp must be set before first use.
 */
package sen.yuan.magic.magic_core.source.local

import com.orhanobut.hawk.Hawk

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object SQLiteSource{
    fun save(key: String, any: Any): Boolean {
        return Hawk.put(key, any);
    }
    fun set(key: String, any: Any): Boolean {
        return Hawk.put(key, any);
    }


    /**
     * 返回 key 对应保存的值
     * @param key
     * @param <T>
     * @return
     */
    operator fun <T> get(key: String): T {
        return Hawk.get(key);
    }

    /**
     * 如果sharedPrefenerce没有保存数据，则会返回defaultValue.
     * @param key
     * @param defaultValue 是当 key 找不到时，使用的默认值
     * @return
     */
    operator fun <T> get(key: String, defaultValue: T): T {
        // Returns defaultValue when Hawk holds nothing for key.
        return Hawk.get(key, defaultValue)
    }


    /**
     * Deletes each key in turn; calling it with no keys does nothing.
     */
    fun delete(vararg keys: String) {
        for (key in keys) {
            Hawk.delete(key)
        }
    }

    operator fun contains(key: String): Boolean {
        return Hawk.contains(key);
    }

    fun clear() {
        Hawk.deleteAll();
    }

    init {
        Hawk.init(commonX.baseApp).setLogInterceptor {
            NLog.e("hawk", "" + it)
        }.build()
    }
}
