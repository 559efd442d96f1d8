/*
 * Realm model holding an optional label, value and hint; the no-arg constructor nulls all three.
 */
package app.data

import io.realm.RealmObject

open class LabelRealmObj(

    var label: String?,
    var value: String?,
    var hint: String?
) : RealmObject() {
    constructor() : this(
        label = null,
        value = null,
        hint = null,
    )
}
