// Stand-in for Realm Java (io.realm), which can't load on a JVM: the result of a query, a read-only
// List that stays live: it re-runs its query whenever the store has changed since the last read.
package io.realm

class RealmResults<E : RealmObject> internal constructor(
    private val realm: Realm,
    private val query: RealmQuery<E>
) : AbstractList<E>() {
    private var rows: List<E> = emptyList()
    private var seenVersion = -1L

    private fun current(): List<E> {
        val version = realm.store.version
        if (version != seenVersion) {
            rows = query.evaluate()
            seenVersion = version
        }
        return rows
    }

    override val size: Int
        get() = current().size

    override fun get(index: Int): E = current()[index]

    /** Deletes every object in these results from the Realm; false when there was none. */
    fun deleteAllFromRealm(): Boolean {
        realm.checkInTransaction()
        val doomed = current()
        if (doomed.isEmpty()) return false
        realm.store.remove(doomed)
        return true
    }
}
