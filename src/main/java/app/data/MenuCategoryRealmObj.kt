package app.data

import com.lorlalin.shared.features.checkout.dialogs.UniqueIds.menuItemGroupUniqueId
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * uniqueId is computed once, when the object is built. Later changes to id, restaurantId or
 * orderType do not update it.
 */
open class MenuCategoryRealmObj(
    var id: Int = 0,
    var restaurantId: Int = 0,
    var orderType: String = "",
    var name: String = "",
    var imageUrl: String = "",
    var description: String = "",
    var sortOrder: Int = 0,
    var menuItems: RealmList<MenuItemRealmObj> = RealmList(),
    var isAvailable: Boolean = false,
    var tag: String? = null,
    var isFeatured: Boolean = false,
    var localizations: RealmList<LocalizedStringRealmObj>? = null
) : RealmObject() {

    // Built from the restaurant, the category id and the order type once the fields are set
    @PrimaryKey var uniqueId: String? = menuItemGroupUniqueId(restaurantId, id, orderType)
}
