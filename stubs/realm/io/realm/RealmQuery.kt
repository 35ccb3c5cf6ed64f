// Stand-in for Realm Java (io.realm), which can't load on a JVM: a query over the in-memory store.
// Field names are checked against the class's fields (by reflection) when the condition is added,
// and a value of the wrong kind for the field is refused, as Realm does.
package io.realm

import java.lang.reflect.Field
import java.util.Date

class RealmQuery<E : RealmObject> internal constructor(
    private val realm: Realm,
    private val clazz: Class<E>
) {
    private val conditions = ArrayList<(E) -> Boolean>()
    private var sortField: Field? = null
    private var sortOrder = Sort.ASCENDING

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = addEqualTo(fieldName, value, Kind.STRING)
    fun equalTo(fieldName: String, value: Int): RealmQuery<E> = addEqualTo(fieldName, value, Kind.INTEGRAL)
    fun equalTo(fieldName: String, value: Long): RealmQuery<E> = addEqualTo(fieldName, value, Kind.INTEGRAL)
    fun equalTo(fieldName: String, value: Double): RealmQuery<E> = addEqualTo(fieldName, value, Kind.DECIMAL)
    fun equalTo(fieldName: String, value: Float): RealmQuery<E> = addEqualTo(fieldName, value, Kind.DECIMAL)
    fun equalTo(fieldName: String, value: Boolean): RealmQuery<E> = addEqualTo(fieldName, value, Kind.BOOLEAN)
    fun equalTo(fieldName: String, value: Date?): RealmQuery<E> = addEqualTo(fieldName, value, Kind.DATE)

    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        val field = RealmStore.field(clazz, fieldName)
        require(Comparable::class.java.isAssignableFrom(boxed(field.type))) {
            "Field '$fieldName' of type ${field.type.simpleName} can't be sorted."
        }
        sortField = field
        this.sortOrder = sortOrder
        return this
    }

    fun findAll(): RealmResults<E> {
        realm.checkOpen()
        return RealmResults(realm, this)
    }

    fun findFirst(): E? {
        realm.checkOpen()
        return evaluate().firstOrNull()
    }

    /** Runs the query against the store's current rows. */
    internal fun evaluate(): List<E> {
        @Suppress("UNCHECKED_CAST")
        val rows = realm.store.rows(clazz) as List<E>
        val matches = rows.filter { row -> conditions.all { it(row) } }
        val field = sortField ?: return matches
        @Suppress("UNCHECKED_CAST")
        val comparator = Comparator<E> { a, b -> compareValues(field.get(a) as Comparable<Any>?, field.get(b) as Comparable<Any>?) }
        return matches.sortedWith(if (sortOrder == Sort.DESCENDING) comparator.reversed() else comparator)
    }

    private fun addEqualTo(fieldName: String, value: Any?, kind: Kind): RealmQuery<E> {
        // Field names are looked up among the class's own declared fields by their exact name, and
        // sort does the same, so a dotted link path such as "owner.name" finds no field and throws
        // here. Realm Java accepts such paths and queries through the linked object.
        val field = RealmStore.field(clazz, fieldName)
        require(kindOf(field.type) == kind) {
            "Field '$fieldName': type mismatch. Was ${kind.name.lowercase()}, expected ${field.type.simpleName}."
        }
        conditions.add { row -> sameValue(field.get(row), value) }
        return this
    }

    private enum class Kind { STRING, INTEGRAL, DECIMAL, BOOLEAN, DATE, OTHER }

    private fun kindOf(type: Class<*>): Kind = when (boxed(type)) {
        String::class.javaObjectType -> Kind.STRING
        Int::class.javaObjectType, Long::class.javaObjectType,
        Short::class.javaObjectType, Byte::class.javaObjectType -> Kind.INTEGRAL
        Double::class.javaObjectType, Float::class.javaObjectType -> Kind.DECIMAL
        Boolean::class.javaObjectType -> Kind.BOOLEAN
        Date::class.java -> Kind.DATE
        else -> Kind.OTHER
    }

    private fun boxed(type: Class<*>): Class<*> = if (type.isPrimitive) type.kotlin.javaObjectType else type

    private fun sameValue(stored: Any?, value: Any?): Boolean = when {
        stored == null || value == null -> stored == value
        stored is Double || stored is Float || value is Double || value is Float ->
            (stored as Number).toDouble() == (value as Number).toDouble()
        stored is Number && value is Number -> stored.toLong() == value.toLong()
        else -> stored == value
    }
}
