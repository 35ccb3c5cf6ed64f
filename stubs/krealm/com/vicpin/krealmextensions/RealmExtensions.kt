// Stand-in for krealmextensions (com.vicpin.krealmextensions, not served by any registry): the
// extension functions the app calls, on top of the in-memory io.realm stand-in. Each call opens the
// default Realm, writes inside a transaction (or inside the one this thread already has open), and
// closes it again; queries return detached copies.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

/** The first stored object of this object's class, or null. */
fun <T : RealmObject> T.queryFirst(): T? = queryFirst {}

/** The first stored object of this object's class that matches the query, or null. */
fun <T : RealmObject> T.queryFirst(query: RealmQuery<T>.() -> Unit): T? = withRealm { realm ->
    realm.where(javaClass).apply(query).findFirst()?.let { realm.copyFromRealm(it) }
}

/** Stores a copy of this object, replacing the stored one with the same primary key. */
fun <T : RealmObject> T.save() {
    withRealm { realm -> realm.transaction { realm.copyToRealmOrUpdate(this) } }
}

/** Deletes every stored object of this object's class. */
fun <T : RealmObject> T.deleteAll() {
    withRealm { realm -> realm.transaction { realm.where(javaClass).findAll().deleteAllFromRealm() } }
}

private inline fun <R> withRealm(block: (Realm) -> R): R {
    val realm = Realm.getDefaultInstance()
    try {
        return block(realm)
    } finally {
        realm.close()
    }
}

private inline fun Realm.transaction(block: () -> Unit) {
    if (isInTransaction) {
        block()
        return
    }
    beginTransaction()
    try {
        block()
    } catch (e: Throwable) {
        cancelTransaction()
        throw e
    }
    commitTransaction()
}
