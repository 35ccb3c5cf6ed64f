// Stand-in for Realm Java (io.realm), which can't load on a JVM: the open base class of the app's
// stored classes. Stored classes need a no-argument constructor (Kotlin gives one when every
// constructor parameter has a default).
package io.realm

abstract class RealmObject
