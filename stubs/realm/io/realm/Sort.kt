// Stand-in for Realm Java (io.realm), which can't load on a JVM: sort order for RealmQuery.sort.
package io.realm

enum class Sort {
    ASCENDING,
    DESCENDING
}
