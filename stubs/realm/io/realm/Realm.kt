// Stand-in for Realm Java (io.realm), which can't load on a JVM (its native library exists only as
// Android builds): an in-memory Realm. Objects are stored per class, keyed by the @PrimaryKey field
// when the class has one (a save with the same key replaces the row). Writes need a transaction,
// one thread writes at a time, and query results are live lists. Nothing is written to disk.
package io.realm

import android.content.Context
import java.io.Closeable

class Realm private constructor(val configuration: RealmConfiguration) : Closeable {
    internal val store = RealmStore.of(configuration)
    private var closed = false

    /** True while this thread holds the write transaction of this Realm's store. */
    val isInTransaction: Boolean
        get() = store.writeLock.isHeldByCurrentThread

    val isClosed: Boolean
        get() = closed

    fun beginTransaction() {
        checkOpen()
        check(!isInTransaction) { "The Realm is already in a write transaction." }
        store.writeLock.lock()
        store.markTransactionStart()
    }

    fun commitTransaction() {
        checkInTransaction()
        store.endTransaction(keepChanges = true)
        store.writeLock.unlock()
    }

    /** Undoes the rows added, replaced or deleted since beginTransaction. */
    fun cancelTransaction() {
        checkInTransaction()
        store.endTransaction(keepChanges = false)
        store.writeLock.unlock()
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(this, clazz)
    }

    /** Stores a copy of obj (replacing the row with the same primary key) and returns the stored row. */
    fun <E : RealmObject> copyToRealmOrUpdate(obj: E): E {
        checkInTransaction()
        if (store.contains(obj)) return obj
        @Suppress("UNCHECKED_CAST")
        return store.upsert(obj) as E
    }

    /** A detached copy: changing it does not change the stored row. */
    fun <E : RealmObject> copyFromRealm(obj: E): E = RealmStore.copyOf(obj)

    override fun close() {
        closed = true
    }

    internal fun checkOpen() {
        check(!closed) { "This Realm instance has already been closed." }
    }

    internal fun checkInTransaction() {
        checkOpen()
        check(isInTransaction) { "Cannot modify managed objects outside of a write transaction." }
    }

    companion object {
        internal const val DEFAULT_REALM_NAME = "default.realm"
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            if (defaultConfiguration == null) {
                defaultConfiguration = RealmConfiguration.Builder().build()
            }
        }

        @JvmStatic
        @Synchronized
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        @Synchronized
        fun getDefaultInstance(): Realm {
            val configuration = defaultConfiguration
                ?: throw IllegalStateException("Call `Realm.init(Context)` before calling this method.")
            return Realm(configuration)
        }

        /** Drops every stored object of the configuration (for tests that start from an empty Realm). */
        @JvmStatic
        fun deleteRealm(configuration: RealmConfiguration): Boolean {
            val store = RealmStore.of(configuration)
            check(store.writeLock.tryLock()) { "The Realm is in a write transaction on another thread." }
            try {
                store.clear()
            } finally {
                store.writeLock.unlock()
            }
            return true
        }
    }
}
