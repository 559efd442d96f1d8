/*
 * Realm record of one menu item for a restaurant and order type, holding its prices, ingredients,
 * option groups and other nested lists. uniqueId is the primary key. It is computed once during
 * construction from orderType, restaurantId, position and id, with position defaulting to -1.
 * Setting those fields later does not update the key.
 */
package app.data

import com.lorlalin.shared.features.checkout.dialogs.UniqueIds.menuItemUniqueId
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MenuItemRealmObj(
    var id: Int = 0,
    var restaurantId: Int = 0,
    var orderType: String = "",
    var position: Int = -1,
    var name: String = "",
    var description: String = "",
    var category: String? = "",
    var prices: RealmList<MenuItem2> = RealmList(),
    var ingredients: RealmList<OrderItem2> = RealmList(),
    var allergies: RealmList<String> = RealmList(),
    var badges: RealmList<String> = RealmList(),
    var isFeatured: Boolean = false,
    var optionGroups: RealmList<ScheduleSlotRealmObj> = RealmList(),
    var details: RealmList<AvailabilitySchedule2>? = null,
    var isCustomizable: Boolean = false,
    var thumbnailUrl: String? = null,
    var code: String? = null,
    var preparationTime: Int = 0,
    var calories: Int = 0,
    var isSpicy: Boolean = false,
    var maxQuantity: Int? = null,
    var modifiers: RealmList<BusinessDay>? = null,
    var tags: RealmList<KeyValueRealmObj>? = null

) : RealmObject() {

    // Built from the order type, restaurant, position and item id once the fields are set
    @PrimaryKey var uniqueId: String = menuItemUniqueId(orderType, restaurantId, position, id)

    /**
     * Prints only the scalar identity fields and the key, and leaves out every nested list, so
     * printing an item does not read its related records.
     */
    override fun toString(): String {
        return "MenuItemRealmObj(id=$id, restaurantId=$restaurantId, orderType='$orderType', name='$name', uniqueId='$uniqueId')"
    }


}
