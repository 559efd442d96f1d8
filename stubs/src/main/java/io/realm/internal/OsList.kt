// Stands in for Realm's io.realm.internal.OsList, the native list of object keys: here a plain list.
package io.realm.internal

class OsList {
    val keys = ArrayList<Long>()

    fun k(key: Long) {
        keys.add(key)
    }
}
