package app.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The key is fixed at construction: index 3 with "pickup" gives "3:pickup"; later edits leave it
 * unchanged.
 */
open class OrderGroup(index: Int = 0,
        orderType: String = "",
        optionGroups: RealmList<OrderItemRealmObj> = RealmList()) : RealmObject() {

    var index = index
    var orderType = orderType

    // The key is computed locally in the form <index>:<orderType>:
    @PrimaryKey var key = "${this.index}:${this.orderType}"

    var optionGroups = optionGroups

} // The OrderGroup class
