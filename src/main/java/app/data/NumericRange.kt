/*
 * Realm object for an integer range; every field is nullable, so any bound may be absent.
 */
package app.data

import io.realm.RealmObject

open class NumericRange(
    var minimum: Int? = null,
    var maximum: Int? = null,
    var step: Int? = null,
    var precision: Int? = null,
    var unit: String? = null,
    var hint: String? = null
) : RealmObject()
