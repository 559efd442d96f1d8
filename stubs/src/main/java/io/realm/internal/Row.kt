// Stands in for Realm's io.realm.internal.Row: a stored object's row, named by its key.
package io.realm.internal

interface Row {
    fun getObjectKey(): Long
}
