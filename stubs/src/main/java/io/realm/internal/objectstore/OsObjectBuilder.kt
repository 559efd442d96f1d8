// Stands in for Realm's io.realm.internal.objectstore.OsObjectBuilder: collects the values of an
// object's columns by column key.
package io.realm.internal.objectstore

import io.realm.RealmList
import io.realm.RealmModel

class OsObjectBuilder {
    private val values = HashMap<Long, Any?>()

    fun addObjectList(columnKey: Long, list: RealmList<out RealmModel>) {
        values[columnKey] = list
    }
}
