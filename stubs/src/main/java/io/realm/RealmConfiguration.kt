// Stands in for Realm's io.realm.RealmConfiguration: each configuration names one in-memory store.
// The builder's settings concern the on-disk file and threads, which the stand-in does not have.
package io.realm

class RealmConfiguration private constructor() {

    class Builder {
        fun modules(baseModule: Any, vararg modules: Any) = this
        fun schemaVersion(schemaVersion: Long) = this
        fun deleteRealmIfMigrationNeeded() = this
        fun allowWritesOnUiThread(allowWritesOnUiThread: Boolean) = this
        fun allowQueriesOnUiThread(allowQueriesOnUiThread: Boolean) = this
        fun build() = RealmConfiguration()
    }
}
