// Stands in for Realm's io.realm.internal.OsList: a list column, kept as the keys of its rows.
package io.realm.internal

class OsList {
    private val keys = ArrayList<Long>()

    fun addRow(targetObjectKey: Long) {
        keys.add(targetObjectKey)
    }

    fun setRow(pos: Long, targetObjectKey: Long) {
        keys[pos.toInt()] = targetObjectKey
    }
}
