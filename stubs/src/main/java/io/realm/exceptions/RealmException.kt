// Stands in for Realm's io.realm.exceptions.RealmException.
package io.realm.exceptions

class RealmException(detailMessage: String?) : RuntimeException(detailMessage)
