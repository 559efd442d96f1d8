// Stands in for Realm's internal accessor of a stored object's row (the first commit's obfuscated
// name is kept, as no real name is known): the in-memory Realm stand-in keeps no native rows.
package io.realm.internal

interface n {
    fun getObjectKey(): Long
}
