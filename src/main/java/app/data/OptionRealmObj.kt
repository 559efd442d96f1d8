/*
 * Realm model for one selectable option, with index, title, value, selected flag, group and
 * subtitle; the no-arg constructor gives index 0, empty strings and not selected.
 */
package app.data

import io.realm.RealmObject

open class OptionRealmObj(

    var index: Int,
    var title: String?,
    var value: String?,
    var selected: Boolean,
    var group: String?,
    var subtitle: String?
) : RealmObject() {
    constructor() : this(
    index = 0,
    title= "",
    value= "",
    selected= false,
    group= "",
    subtitle = ""
    )
}
