/*
 * Realm-persisted option record holding a position plus optional label and value strings.
 */
package app.data

import io.realm.RealmObject

open class Choice(
    var position: Int = 0,
    var label: String? = null,
    var value: String? = null,
) : RealmObject()
