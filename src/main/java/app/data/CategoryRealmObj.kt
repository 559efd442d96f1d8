/*
 * Realm model for a named category with an id, an enabled flag, a description and a list of
 * LocaleRealmObj; the no-arg constructor sets every value to null and enabled to false.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject

open class CategoryRealmObj(

    var name: String?,
    var id: String?,
    var enabled: Boolean,
    var description: String?,
    var items: RealmList<LocaleRealmObj>?,

) :
    RealmObject() {
    constructor() : this(
        name = null,
        id = null,
        enabled = false,
        description = null,
        items = null
    )
}
