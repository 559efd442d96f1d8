// Stands in for Realm's io.realm.Sort.
package io.realm

enum class Sort { ASCENDING, DESCENDING }
