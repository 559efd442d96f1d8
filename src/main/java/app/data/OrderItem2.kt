/*
 * Realm order item whose primary key is built from sortOrder, orderType, total and position when
 * the object is constructed.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class OrderItem2(
    var position: Int = 0,
    var sortOrder: Int = -1,
    var orderType: String = "",
    var name: String = "",
    var modifiers: RealmList<MenuItem2>? = null,
    var modType: String = "UNDEFINED",
    var quantity: String = "UNKNOWN",
    var action: String = "NO_ACTION",
    var imageUrl: String = "",
    var allergies: RealmList<String> = RealmList(),
    var extras: RealmList<ScheduleSlotRealmObj>? = null,
    var lastUpdatedDatetime: String = "",
    var voidable: Boolean = false,
    var voided: Boolean = false,
    var count: Int = 0,
    var total: Int = -1,
    var children: RealmList<Language2>? = null,
) : RealmObject() {

    @PrimaryKey
    var key: String? = null

    // Composite key built from the ordering fields
    init {
        // The key is computed only once, from the constructor values. For example, sortOrder 2,
        // orderType "DINE", total -1 and position 0 give "2:DINE:-1:0". Changing those fields
        // afterwards leaves the key unchanged.
        key = sortOrder.toString() + ":" + orderType + ":" +total + ":" + position
    }
}
