/*
 * Realm string key/value pair, used as the components of OrderItemRealmObj; the no-arg constructor
 * gives two empty strings.
 */
package app.data

import io.realm.RealmObject

open class KeyValueRealmObj(
    key: String,
    value: String,
) : RealmObject() {
    var key: String
    var value: String

    constructor() : this("", "")

    init {
        this.key = key
        this.value = value
    }
}
