// Stand-in for Realm Java (io.realm.annotations), which can't load on a JVM: marks the field that
// keys a RealmObject class in the in-memory store of io.realm.Realm.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
