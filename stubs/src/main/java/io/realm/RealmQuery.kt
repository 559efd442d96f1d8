// Stands in for Realm's io.realm.RealmQuery: filters and sorts the stored objects of one class by
// their fields.
package io.realm

import kotlin.concurrent.withLock

/**
 * findAll filters the class's stored objects by the collected conditions, then sorts them; unlike
 * Realm's live RealmResults, the list it returns never updates.
 */
class RealmQuery<E : RealmModel> internal constructor(private val realm: Realm, private val clazz: Class<E>) {

    private val conditions = ArrayList<(E) -> Boolean>()
    private var order: Comparator<E>? = null

    fun equalTo(fieldName: String, value: String?) = where(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Int?) = where(fieldName) { it == value }

    fun `in`(fieldName: String, values: Array<out String?>) = where(fieldName) { it in values }

    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        val field = Realm.field(clazz, fieldName)
        @Suppress("UNCHECKED_CAST")
        val ascending = compareBy<E> { field.get(it) as Comparable<Any>? }
        order = if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed()
        return this
    }

    fun findAll(): RealmResults<E> {
        val rows = Realm.lock.withLock { realm.table(clazz).filter { row -> conditions.all { it(row) } } }
        return RealmResults(realm, clazz, order?.let { rows.sortedWith(it) } ?: rows)
    }

    fun findFirst(): E? = findAll().firstOrNull()

    private fun where(fieldName: String, condition: (Any?) -> Boolean): RealmQuery<E> {
        val field = Realm.field(clazz, fieldName)
        conditions += { condition(field.get(it)) }
        return this
    }
}
