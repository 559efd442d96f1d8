// Stands in for Realm's io.realm.internal.objectstore.OsObjectBuilder, which collects an object's
// column values before it is written: here a map from column key to value.
package io.realm.internal.objectstore

import io.realm.g0_2

class OsObjectBuilder {
    val values = HashMap<Long, Any>()

    fun x(key: Long, value: g0_2) {
        values[key] = value
    }
}
