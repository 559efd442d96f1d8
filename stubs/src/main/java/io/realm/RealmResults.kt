// Stands in for Realm's io.realm.RealmResults: the objects a query found.
package io.realm

class RealmResults<E : RealmModel> internal constructor(
    private val realm: Realm,
    private val clazz: Class<E>,
    private val rows: List<E>
) : AbstractList<E>() {

    override val size get() = rows.size

    override fun get(index: Int) = rows[index]

    fun deleteAllFromRealm(): Boolean {
        realm.checkWrite()
        return realm.table(clazz).removeAll { row -> rows.any { it === row } }
    }
}
