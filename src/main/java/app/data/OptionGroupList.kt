/*
 * Realm object wrapping a nullable list of OptionRealmObj entries, empty by default.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject

open class OptionGroupList: RealmObject() {
    var items: RealmList<OptionRealmObj>? = RealmList()
}
