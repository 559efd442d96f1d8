/*
 * Realm-persisted menu item with price, quantity and selection limits, holding a list of related
 * option-group objects and a derived display name.
 */
package app.data

import com.lorlalin.shared.features.checkout.dialogs.UniqueIds.menuItemGroupUniqueId
import io.realm.RealmList
import io.realm.RealmObject

open class MenuItem2(
    var priceCents: Int = 0,
    var quantity: Int = 0,
    var orderType: String = "",
    var size: String = "",
    var weight: Double = 0.0,
    var maxSelections: Int = 0,
    var minSelections: Int = 0,
    var optionGroups: RealmList<ScheduleSlotRealmObj> = RealmList(),
    var available: Boolean = false,
    var tag: String? = null): RealmObject() {
    /**
     * Computed once at construction from quantity, priceCents and orderType, so later changes to
     * those fields do not refresh it; a no-argument build uses 0, 0 and "".
     */
    var displayName: String? = menuItemGroupUniqueId(quantity, priceCents, orderType)
}
