/*
 * Realm record of a menu group's item list. Its primary key joins id and sortOrder; for example,
 * id 5 with sortOrder 2 gives "5:2".
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MenuGroupRealmObj(

    var id: Int = 0,
    var sortOrder: Int = 0,
    var items: RealmList<MenuGroupItemRealmObj>? = RealmList()

) : RealmObject() {

    @PrimaryKey var uniqueKey: String? = "$id:$sortOrder"
}
