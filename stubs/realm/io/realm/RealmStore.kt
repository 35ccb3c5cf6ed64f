// Stand-in for Realm Java (io.realm), which can't load on a JVM: the in-memory tables behind one
// configuration. Rows are kept per class in insertion order; a class with a @PrimaryKey field has
// at most one row per key. One thread writes at a time (the write lock); reads see every change
// at once, and `version` tells live results when to re-run their query.
package io.realm

import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.locks.ReentrantLock

internal class RealmStore {
    val writeLock = ReentrantLock()
    @Volatile var version = 0L
        private set
    private val tables = HashMap<Class<*>, MutableList<RealmObject>>()
    private var rollback: Map<Class<*>, List<RealmObject>>? = null

    @Synchronized
    fun rows(clazz: Class<*>): List<RealmObject> = ArrayList(tables[clazz] ?: emptyList<RealmObject>())

    @Synchronized
    fun contains(obj: RealmObject): Boolean = tables[obj.javaClass]?.any { it === obj } == true

    /** Adds a copy of obj, or replaces the row with the same primary key; returns the stored row. */
    @Synchronized
    fun upsert(obj: RealmObject): RealmObject {
        val stored = copyOf(obj)
        val table = tables.getOrPut(obj.javaClass) { ArrayList() }
        val key = primaryKeyField(obj.javaClass)
        val index = if (key == null) -1 else table.indexOfFirst { key.get(it) == key.get(stored) }
        if (index >= 0) table[index] = stored else table.add(stored)
        version++
        return stored
    }

    @Synchronized
    fun remove(rows: Collection<RealmObject>) {
        for (row in rows) {
            tables[row.javaClass]?.removeAll { it === row }
        }
        version++
    }

    @Synchronized
    fun clear() {
        tables.clear()
        version++
    }

    @Synchronized
    fun markTransactionStart() {
        rollback = tables.mapValues { ArrayList(it.value) }
    }

    @Synchronized
    fun endTransaction(keepChanges: Boolean) {
        val saved = rollback
        if (!keepChanges && saved != null) {
            tables.clear()
            saved.forEach { (clazz, rows) -> tables[clazz] = ArrayList(rows) }
        }
        rollback = null
        version++
    }

    companion object {
        private val stores = HashMap<String, RealmStore>()

        @Synchronized
        fun of(configuration: RealmConfiguration): RealmStore =
            stores.getOrPut(configuration.realmFileName) { RealmStore() }

        /** Every non-static field of the class and its superclasses below RealmObject. */
        fun fields(clazz: Class<*>): List<Field> {
            val result = ArrayList<Field>()
            var c: Class<*>? = clazz
            while (c != null && c != RealmObject::class.java && c != Any::class.java) {
                for (f in c.declaredFields) {
                    if (!Modifier.isStatic(f.modifiers) && !f.isSynthetic) {
                        f.isAccessible = true
                        result.add(f)
                    }
                }
                c = c.superclass
            }
            return result
        }

        fun field(clazz: Class<*>, name: String): Field =
            fields(clazz).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("Invalid query: field '$name' not found in class '${clazz.simpleName}'.")

        fun primaryKeyField(clazz: Class<*>): Field? =
            fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        /** A field-by-field copy, made through the class's no-argument constructor. */
        fun <E : RealmObject> copyOf(obj: E): E {
            val constructor = try {
                obj.javaClass.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                throw IllegalArgumentException("${obj.javaClass.name} needs a no-argument constructor to be stored", e)
            }
            constructor.isAccessible = true
            val copy = constructor.newInstance()
            for (f in fields(obj.javaClass)) {
                f.set(copy, f.get(obj))
            }
            return copy
        }
    }
}
