/*
 * Caches restaurant locations, menus and modifier groups in Realm and reads them back as UI
 * models, keyed by restaurant id and order type. Each save method maps network responses to Realm
 * objects, writes them inside one transaction and returns UI models mapped from the same objects.
 * Menus are stored per restaurant and order type, and the menu item lookups all start from those
 * stored menus unless a group id is given. Every method opens its own Realm instance and closes it
 * before returning, except getRealm, whose caller must close the instance.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import app.model.LocationResponse
import app.model.MenuItemComparator
import app.model.MenuResponse
import app.model.ModifierGroup
import app.model.OptionMapper
import app.data.AddressRealmObj
import app.data.BusinessDay
import app.data.Coordinates
import app.data.HolidaySchedule
import app.data.ItemsSoldOut
import app.data.LanguageSettings
import app.data.LocationMapper
import app.data.LocationSettingRealmObj
import app.data.MenuCategoryRealmObj
import app.data.LocalizedStringRealmObj
import app.data.MenuGroupRealmObj
import app.data.MenuItemRealmObj
import app.data.NamedRank
import app.data.NumericRange
import app.data.OrderGroup
import app.data.OrderItemRealmObj
import app.data.RestaurantProfile
import app.data.StoreSettings
import app.data.StoreSettings2
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.OptionGroup
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import util.AvailabilityUtil
import mapper.RealmMapper
import com.lorlalin.shared.features.checkout.dialogs.UniqueIds
import java.util.Locale

/**
 * Contract for the local restaurant cache: the save methods replace or update stored data and
 * return what was saved, and the get methods return empty lists or null when nothing matches.
 */
interface RestaurantDataSourceLocal {
    fun saveLocations(locations: List<LocationResponse>): List<Location>
    fun saveMenuItemGroups(restaurantId: Int, orderType: OrderType, model: List<ModifierGroup>): List<OptionGroup>
    fun saveMenus(restaurantId: Int, orderType: OrderType, model: List<MenuResponse>): List<Menu>
    fun getMenuItemGroups(restaurantId: Int, orderType: OrderType):  List<OptionGroup>
    suspend fun getMenuItems(restaurantId: Int, orderType: OrderType, menuItemsIds: ArrayList<Int>): List<MenuItem>
    fun getMenuItemGroupsByIds(restaurantId: Int, orderType: OrderType, optionGroupsIds: ArrayList<Int>):  List<MenuItemGroup>
    suspend fun getMenuItemById(restaurantId: Int, orderType: OrderType, id: Int?, menuItemId: Int): MenuItem?
    fun getMenus(restaurantId: Int, orderType: OrderType): List<Menu>
    suspend fun getMenuByMenuItemId(restaurantId: Int, orderType: OrderType, id: Int?, menuItemId: Int): Menu?

    class RealmImpl : RestaurantDataSourceLocal {
        // Because this is a val initialised to null, each method below takes the default-instance
        // branch of its configuration check.
        val configuration: RealmConfiguration? = null

        // Maps each response with LocationMapper, upserts the profiles and returns locations built
        // from the objects that were passed in, not from the managed copies Realm creates.
        override fun saveLocations(
            locations: List<LocationResponse>
        ): List<Location> {
            // Use custom or default configuration
            val realm = if (configuration == null) {
                // Opened here and closed by use below, including on the early return inside the
                // block.
                Realm.getDefaultInstance()
            } else {
                Realm.getInstance(configuration)
            }
            realm.use { instance ->

                val mappedLocations = locations.map(LocationMapper::toRestaurantProfile)

                // Collects the mapped profiles into a RealmList so one copyToRealmOrUpdate call
                // writes them all in a single transaction.
                val validLocations = mappedLocations.toCollection(RealmList())
                realm.beginTransaction()
                realm.copyToRealmOrUpdate(validLocations)
                realm.commitTransaction()
                // This runs inside use, so the mapping finishes before the instance is closed.
                return LocationMapper.toLocationList(validLocations)
            }
        }

        // * MENU ITEMS Group
        // save menu group and items
        override fun saveMenuItemGroups(
            restaurantId: Int, orderType: OrderType, model: List<ModifierGroup>
        ): List<OptionGroup> {
            // Wraps every modifier group of one restaurant and order type in a single OrderGroup,
            // so saving replaces that whole set with one upsert.
            val realm = if (configuration == null) Realm.getDefaultInstance() else Realm.getInstance(configuration)
            realm.use { instance ->
                val groups = model.mapTo(RealmList()) { optionGroup ->
                    OrderItemRealmObj(
                        quantity =  optionGroup.id,
                        position =  restaurantId,
                        orderType =  orderType.toString(),
                        name = optionGroup.name ?: "",
                        description = optionGroup.description ?: "",
                        lastUpdatedDatetime = optionGroup.lastUpdatedDatetime ?: "",
                        modType = optionGroup.modType?.name ?: "UNDEFINED",
                        action = optionGroup.action?.name ?: "NO_ACTION",
                        subItems = optionGroup.options?.let { options ->
                            OptionMapper.toOptionItems(
                                optionResponses = options, mg = optionGroup, categoryId = restaurantId, orderType = orderType
                            )
                        } ?: RealmList(),
                        active = optionGroup.singleSelection,
                        serverId = optionGroup.minQuantity,
                        parentId = optionGroup.defaultQuantity,
                        sequence = optionGroup.maxQuantity,
                        components = optionGroup.metaData?.let { ids ->
                            RealmMapper.toMetaDataRealmList(ids)
                        },
                        level = optionGroup.sequence ?: 0
                    )
                }
                // One OrderGroup per restaurant and order type holds the whole list;
                // getMenuItemGroups reads it back with the restaurantId:orderType key.
                val optionGroups = OrderGroup(
                    index = restaurantId, orderType = orderType.toString(), optionGroups = groups
                )
                realm.beginTransaction()
                realm.copyToRealmOrUpdate(optionGroups)
                realm.commitTransaction()
                // Returns groups mapped from the unmanaged list built above, so the result
                // reflects the input even though the managed copy is not used.
                return RealmMapper.toMenuItemGroups(optionGroups.optionGroups)
            }
        }

        // * MENU ITEMS Group
        // load menu group and items
        override fun getMenuItemGroups(restaurantId: Int, orderType: OrderType): List<OptionGroup> {
            // Finds the single OrderGroup for this restaurant and order type and maps its groups,
            // or returns an empty list when none is stored.
            val realm = if (configuration == null) Realm.getDefaultInstance() else Realm.getInstance(configuration)
            realm.use { instance ->
                val query = realm.where(OrderGroup::class.java)
                // Composite key built from the order type's toString, for example restaurant 12
                // with an order type printing DELIVERY gives "12:DELIVERY".
                val uniqueId =  "$restaurantId:$orderType"
                query.equalTo("key", uniqueId)
                val optionGroups = query.findFirst()
                optionGroups?.optionGroups?.let {
                    return RealmMapper.toMenuItemGroups(it)
                }
                // Reached when no OrderGroup matches or its optionGroups list is null.
                return emptyList()
            }
        }

        // * MENU Group
        override fun saveMenus(restaurantId: Int, orderType: OrderType, model: List<MenuResponse>): List<Menu> {
            // Replaces all menus of one restaurant and order type: builds StoreSettings2 objects,
            // then deletes old rows and inserts new ones in one transaction.
            val realm = if (configuration == null) Realm.getDefaultInstance() else Realm.getInstance(configuration)
            realm.use { instance ->
                val menus = model.map { menu ->
                    StoreSettings2(
                        position = menu.id,
                        columns = restaurantId,
                        orderType = "$restaurantId:$orderType",
                        name = menu.name ?: "",
                        imageUrl = menu.imageUrl ?: "",
                        lastUpdatedDatetime = menu.lastUpdatedDatetime ?: "",
                        menuItemGroups = menu.menuItemGroups?.let { groups ->
                            val isActive = menu.isDailySpecialMenu ?: false
                            // Each group and its items inherit isDailySpecialMenu as their
                            // availability flag, defaulting to false when the response leaves it
                            // null; items are sorted with MenuItemComparator before storing.
                            groups.mapTo(RealmList()) { group ->
                                val items = group.menuItems?.sortedWith(MenuItemComparator())?.mapTo(RealmList()) { item ->
                                    RealmMapper.toMenuItemRealmObj(item, restaurantId, orderType, group.id, isActive)
                                }
                                // The localization map becomes one LocalizedStringRealmObj per
                                // language; a null map leaves localizations null instead of empty.
                                MenuCategoryRealmObj(
                                    id = group.id,
                                    restaurantId = restaurantId,
                                    orderType = orderType.toString(),
                                    name = group.name,
                                    imageUrl = group.imageUrl ?: "",
                                    description = group.description ?: "",
                                    sortOrder = group.sequence,
                                    menuItems = items ?: RealmList(),
                                    isAvailable = isActive,
                                    tag = group.category,
                                    isFeatured = group.dontDisplayFlag ?: false,
                                    localizations = group.localization?.map { (language, localization) ->
                                        LocalizedStringRealmObj(
                                            text = localization.name,
                                            key = localization.description,
                                            language = language
                                        )
                                    }?.toCollection(RealmList()),
                                )
                            }} ?: RealmList(),
                        availabilitySchedules = menu.availabilitySchedules?.let { value ->
                            RealmMapper.toScheduleRealmList(value)
                        } ?: RealmList(),
                        enabled = menu.isDailySpecialMenu,
                        itemCount = menu.sequence ?: 0,
                    )
                }

                // Deleting and inserting share this transaction, so a reader never sees the menus
                // half replaced.
                realm.beginTransaction()
                // delete menus
                val oldMenus = realm.where(StoreSettings2::class.java)
                    .equalTo("orderType", "$restaurantId:$orderType")
                    .findAll()
                // Matches on the composite "restaurantId:orderType" string that saveMenus also
                // writes into orderType.
                oldMenus.deleteAllFromRealm()

                // delete old menu groups and items
                val oldMenuGroups = realm.where(MenuCategoryRealmObj::class.java)
                    .equalTo("restaurantId", restaurantId)
                    .equalTo("orderType", orderType.toString())
                    .findAll()
                // Deletes the menu groups (MenuCategoryRealmObj) of the restaurant for this order type only.
                // Groups stored under the other order types are kept.
                oldMenuGroups.deleteAllFromRealm()
                // Upserts the new menus with their nested groups after the old rows for this
                // restaurant and order type have been removed.
                realm.copyToRealmOrUpdate(menus)
                realm.commitTransaction()
                // Maps the unmanaged menus built above, which stay readable after the instance
                // closes.
                return menus.map { menu -> RealmMapper.toMenu(menu) }
            }
        }

        // * MENU Group and Item
        override fun getMenus(restaurantId: Int, orderType: OrderType): List<Menu> {
            // Returns every stored menu for the restaurant and order type in query order, or an
            // empty list when saveMenus has not run for that pair.
            val realm = if (configuration == null) Realm.getDefaultInstance() else Realm.getInstance(configuration)
            realm.use { instance ->
                // menu groups and items
                val query = realm.where(StoreSettings2::class.java)
                // Same composite key saveMenus writes, for example "12:DELIVERY".
                val uniqueId = "$restaurantId:$orderType"
                query.equalTo("orderType", uniqueId)
                val groups = query.findAll()
                // Mapping happens before use closes the instance, so the returned menus do not
                // depend on the open Realm.
                return groups.map { group ->
                    RealmMapper.toMenu(group)
                }
            }
        }

        // Finds the first menu, in stored order, that has a group containing the item; a group id
        // narrows the match to that group.
        override suspend fun getMenuByMenuItemId(
            restaurantId: Int, orderType: OrderType, menuGroupId: Int?, menuItemId: Int
        ): Menu? {
            // Works on mapped UI menus, so the search runs in memory after the Realm instance from
            // getMenus is closed.
            val menus = getMenus(restaurantId, orderType)
            // Null or -1 means any group: with menus A and B both holding item 9, A is returned
            // because it comes first.
            if (menuGroupId == null || menuGroupId == -1) {
                return menus.asSequence()
                    .mapNotNull { menu ->
                        menu.menuItemGroups.asSequence().mapNotNull { group ->
                                if (group.menuItems.any { it.id == menuItemId }) menu else null
                            }.firstOrNull()
                    }
                    .firstOrNull()
            } else {
                // Both the item id and the group id must match in the same group; item 9 found
                // only in group 3 gives null when the group id is 4.
                return menus.asSequence()
                    .mapNotNull { menu ->
                        menu.menuItemGroups.asSequence().mapNotNull { group ->
                                if (group.menuItems.any { it.id == menuItemId } && group.id == menuGroupId) menu else null
                            }.firstOrNull()
                    }
                    .firstOrNull()
            }
        }

        // Without a group id, searches the deduplicated items of all menus; with one, looks up the
        // single stored item by its unique id.
        override suspend fun getMenuItemById(
            restaurantId: Int, orderType: OrderType, menuGroupId: Int?, menuItemId: Int
        ): MenuItem? {
            // Null or -1 falls back to getAllMenuItems, where the first occurrence of an item id
            // wins.
            if (menuGroupId == null || menuGroupId == -1) {
                val items = getAllMenuItems(restaurantId, orderType)
                return items.firstOrNull { it.id == menuItemId }
            }
            val realm = if (configuration == null) Realm.getDefaultInstance() else Realm.getInstance(configuration)
            realm.use { instance ->
                val query = realm.where(MenuItemRealmObj::class.java)
                // The unique id combines order type, restaurant, group and item, so an item
                // present in several groups is found only under the given group.
                val uniqueId = UniqueIds.menuItemUniqueId(orderType.toString(), restaurantId, menuGroupId, menuItemId)
                query.equalTo("uniqueId", uniqueId)
                val item = query.findFirst()
                item?.let { return RealmMapper.toMenuItem(it) }
                // Reached when no stored item has that unique id.
                return null
            }
        }

        // load menu item groups by their ids
        override fun getMenuItemGroupsByIds(
            restaurantId: Int, orderType: OrderType, optionGroupsIds: ArrayList<Int>
        ): List<MenuItemGroup> {
            // Opens the instance before building ids; the instance is closed only by the use block
            // further down.
            val realm = if (configuration == null) Realm.getDefaultInstance() else Realm.getInstance(configuration)
            // Each requested id is turned into the unique id stored on MenuCategoryRealmObj for
            // this restaurant and order type.
            val uniqueIds =
                optionGroupsIds.map { optionGroupsId ->
                    UniqueIds.menuItemGroupUniqueId(restaurantId, optionGroupsId, orderType.toString())
                }.toTypedArray()
            // Ids with no stored group are dropped, and results follow query order, not the order
            // of optionGroupsIds.
            realm.use { instance ->
                val optionGroups = realm.where(MenuCategoryRealmObj::class.java)
                    .`in`("uniqueId", uniqueIds).findAll()
                // Groups are mapped inside use, before the instance closes.
                return optionGroups.map { RealmMapper.toMenuItemGroup(
                    it
                ) }.toList()
            }
        }

        // * MENU Group and Item
        override suspend fun getMenuItems(
            restaurantId: Int,
            orderType: OrderType,
            menuItemsIds: ArrayList<Int>
        ): List<MenuItem> {
            // Filters the deduplicated items of all menus, so the result follows menu order, and
            // repeated ids in menuItemsIds add no extra entries.
            val items = getAllMenuItems(restaurantId, orderType)
            return items.filter { menuItemsIds.contains(it.id) }
        }

        // Returns an open instance that the caller must close; unlike the other methods, this one
        // does not close it.
        fun getRealm(): Realm {
            val realm = if (configuration == null) {
                Realm.getDefaultInstance()
            } else {
                Realm.getInstance(configuration)
            }
            return realm
        }

        // Flattens all menus into a list of items for the restaurant and order type, keeping the
        // first occurrence of each group id and then of each item id.
        suspend fun getAllMenuItems(
            restaurantId: Int,
            orderType: OrderType
        ): List<MenuItem> {
            // Reads the menus stored by saveMenus; with none stored this returns an empty list.
            val menus = getMenus(restaurantId, orderType)
            // Group 5 appearing in menus A and B is kept only from A, so B's copy of that group is
            // ignored even if its items differ.
            val allGroups = menus.flatMap { menu -> menu.menuItemGroups }.distinctBy { it.id }
            // Item 9 in groups 5 and 7 appears once, taken from group 5 because it comes first.
            return allGroups.flatMap { group -> group.menuItems }.distinctBy { it.id }
        }
    }
}
