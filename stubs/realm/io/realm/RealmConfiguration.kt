// Stand-in for Realm Java (io.realm), which can't load on a JVM: the configuration names the
// in-memory store that Realm instances open.
package io.realm

class RealmConfiguration private constructor(
    val realmFileName: String,
    val shouldDeleteRealmIfMigrationNeeded: Boolean
) {
    // Nothing is kept on disk, so there is never a schema to migrate; the flag is only recorded.
    class Builder {
        private var fileName = Realm.DEFAULT_REALM_NAME
        private var deleteIfMigrationNeeded = false

        fun deleteRealmIfMigrationNeeded(): Builder {
            deleteIfMigrationNeeded = true
            return this
        }

        fun build(): RealmConfiguration = RealmConfiguration(fileName, deleteIfMigrationNeeded)
    }
}
