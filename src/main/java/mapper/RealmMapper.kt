/*
 * Writes server menu data into Realm objects and reads those objects back as the screens' menu
 * models. On the write side, toMenuItemRealmObj fills a stored item, with prices from
 * AvailabilityUtil, ingredients from OptionMapper, option groups from toOptionGroupSlots and
 * schedules from toScheduleRealmList. On the read side, toMenu calls toMenuItemGroup, which calls
 * toMenuItem, and that in turn calls toPriceReference, toOptionReference and
 * toOptionGroupReference. Stored field names rarely match what they hold, so a value written into
 * one field must be read from that same field. Enum values are stored by name and read back with
 * valueOf, which throws IllegalArgumentException for an unknown name. toMenuItemModels runs the
 * write path and then the read path in memory.
 */
package mapper

import app.data.AvailabilitySchedule2
import app.data.BusinessDay
import app.data.ItemsSoldOut
import app.data.KeyValueRealmObj
import app.data.MenuCategoryRealmObj
import app.data.MenuItem2
import app.data.MenuItemRealmObj
import app.data.OrderItem2
import app.data.OrderItemRealmObj
import app.data.ScheduleSlotRealmObj
import app.data.StoreSettings2
import app.model.OptionMapper
import com.lorlalin.shared.data.network.model.MenuItemResponse
import util.AvailabilityUtil
import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.AvailabilityScheduleResponse
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.ItemsSoldOutResponse
import com.lorlalin.shared.data.network.model.Language
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.QuantityModifier
import com.lorlalin.shared.data.network.model.ReferenceOptionGroupsResponse
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.MenuItemGroupLocalization
import com.lorlalin.shared.data.ui.MetaData
import com.lorlalin.shared.data.ui.OptionGroup
import com.lorlalin.shared.data.ui.OptionGroupReference
import com.lorlalin.shared.data.ui.OptionLocalizationModel
import com.lorlalin.shared.data.ui.OptionReference
import com.lorlalin.shared.data.ui.PriceReference
import com.lorlalin.shared.data.ui.RotationalDate
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.soldout.SoldOutState
import io.realm.RealmList
import org.joda.time.DateTime

/**
 * Converts between the server's models, the models stored in Realm and the ones the screens use.
 * Each stored class keeps the server's values in its own field names; the readers here give them
 * back under the screens' names.
 */
object RealmMapper {
    // The day is stored by its enum name.
    fun toScheduleRealmList(schedules: List<AvailabilityScheduleResponse>): RealmList<AvailabilitySchedule2> =
        schedules.mapTo(RealmList()) { AvailabilitySchedule2(it.day.name, it.startTime, it.endTime) }

    /**
     * Keeps the order and count of the stored list, and the day goes over as stored, with no
     * conversion here.
     */
    fun toSchedules(schedules: List<AvailabilitySchedule2>): List<AvailabilitySchedule> =
        schedules.map { AvailabilitySchedule(it.day, it.startTime, it.endTime) }

    // A missing id list is stored empty.
    fun toSoldOutItems(items: ItemsSoldOutResponse): ItemsSoldOut = ItemsSoldOut(
        (items.menuItems ?: emptyList()).toCollection(RealmList()),
        (items.ingredients ?: emptyList()).toCollection(RealmList()),
        (items.prices ?: emptyList()).toCollection(RealmList())
    )

    /**
     * Only true gives true, so null and false are stored alike as false; toMenuItemRealmObj uses
     * it for hasNutritionFacts.
     */
    fun isTrue(value: Boolean?): Boolean = value == true

    // A missing key or value is stored as "".
    fun toMetaDataRealmList(metaData: List<MetaDataResponse>): RealmList<KeyValueRealmObj> =
        metaData.mapTo(RealmList()) { KeyValueRealmObj(it.key.orEmpty(), it.value.orEmpty()) }

    /** The option groups an item or a price refers to, keyed by restaurant, group id and order type. */
    fun toOptionGroupSlots(restaurantId: Int, orderType: OrderType, groups: List<ReferenceOptionGroupsResponse>): RealmList<ScheduleSlotRealmObj> =
        groups.mapTo(RealmList()) {
            // The group id goes into minutes, the restaurant id into count, the default quantity
            // into capacity and the sequence into priority. A null sequence becomes 0 and a null
            // modType becomes FOOD's name. toOptionGroupReference reads minutes, minCount,
            // capacity, maxCount, enabled and priority back under their reference names.
            ScheduleSlotRealmObj(
                minutes = it.id,
                count = restaurantId,
                orderType = orderType.toString(),
                capacity = it.defaultQuantity,
                minCount = it.minQuantity,
                maxCount = it.maxQuantity,
                modType = it.modType?.name ?: ModType.FOOD.name,
                enabled = it.singleSelectionFlag,
                priority = it.sequence ?: 0
            )
        }

    /**
     * position holds the menu id, columns the restaurant id and itemCount the sequence. A null
     * enabled means the menu is not a daily-special menu. Groups and schedules are converted by
     * toMenuItemGroup and toSchedules.
     */
    fun toMenu(menu: StoreSettings2): Menu = Menu(
        id = menu.position,
        restaurantId = menu.columns,
        name = menu.name,
        imageUrl = menu.imageUrl,
        lastUpdatedDatetime = menu.lastUpdatedDatetime,
        menuItemGroups = menu.menuItemGroups.map { toMenuItemGroup(it) },
        availabilitySchedules = toSchedules(menu.availabilitySchedules),
        isDailySpecialMenu = menu.enabled ?: false,
        sequence = menu.itemCount
    )

    /**
     * sortOrder gives the sequence, isAvailable the daily-special flag, tag the category and
     * isFeatured the don't-display flag. Availability, sold-out, schedule and time-zone fields are
     * not stored, so each group starts available, not sold out, not expanded and with UNKNOWN
     * availability. Localizations are keyed by language; a repeated language keeps the last entry,
     * and null localizations stay null.
     */
    fun toMenuItemGroup(group: MenuCategoryRealmObj): MenuItemGroup = MenuItemGroup(
        id = group.id,
        name = group.name,
        imageUrl = group.imageUrl,
        description = group.description,
        sequence = group.sortOrder,
        menuItems = group.menuItems.map { toMenuItem(it) },
        isDailySpecial = group.isAvailable,
        discounts = null,
        category = group.tag,
        dontDisplayFlag = group.isFeatured,
        isExpanded = false,
        localization = group.localizations?.associate { it.language to MenuItemGroupLocalization(it.text, it.key) },
        isAvailable = true,
        availabilityStatus = AvailabilityTimeStatus.UNKNOWN,
        nextAvailability = null,
        scheduleDay = null,
        startTime = null,
        endTime = null,
        restaurantTimeZone = null,
        closedOrderFlow = emptyList(),
        isOnlyAfterMidnightAvailability = false,
        isSoldOut = false,
        soldOutState = SoldOutState.AVAILABLE
    )

    /**
     * Reads back what toMenuItemRealmObj wrote. category holds the image url, so a server imageUrl
     * of null was stored as "" and reads back as "". isFeatured holds the customizable flag and
     * isCustomizable holds the menu's daily-special flag. thumbnailUrl and code hold the effective
     * and expiry dates as text, parsed by DateTime.parse, which throws on unparsable text, while
     * null stays null. preparationTime gives the max order quantity, maxQuantity the sequence (0
     * when null), isSpicy the nutrition flag and calories the popular rank. Null details give an
     * empty schedule list, and rotational days are read with DayOfWeek.valueOf.
     */
    fun toMenuItem(item: MenuItemRealmObj): MenuItem = MenuItem(
        id = item.id,
        name = item.name,
        description = item.description,
        imageUrl = item.category.orEmpty(),
        prices = item.prices.map { toPriceReference(it) },
        ingredients = item.ingredients.map { toOptionReference(it) },
        allergies = item.allergies,
        badges = item.badges,
        isCustomizable = item.isFeatured,
        optionGroups = item.optionGroups.map { toOptionGroupReference(it) },
        availabilitySchedules = item.details?.let { toSchedules(it) } ?: listOf(),
        isDailySpecial = item.isCustomizable,
        effectiveDatetime = item.thumbnailUrl?.let { DateTime.parse(it) },
        expiryDateTime = item.code?.let { DateTime.parse(it) },
        maxOrderItemQuantity = item.preparationTime,
        sequence = item.maxQuantity ?: 0,
        hasNutrition = item.isSpicy,
        popularRank = item.calories,
        rotationalDates = item.modifiers?.map { RotationalDate(it.date, DayOfWeek.valueOf(it.dayOfWeek)) },
        metaData = item.tags?.map { MetaData(it.key, it.value) }
    )

    /** The stored option groups of a location and order type, as the screens read them. */
    fun toMenuItemGroups(groups: List<OrderItemRealmObj>): List<OptionGroup> = groups.map { group ->
        OptionGroup(
            id = group.quantity,
            name = group.name,
            description = group.description,
            lastUpdatedDatetime = group.lastUpdated,
            modType = ModType.valueOf(group.modType),
            action = Action.valueOf(group.action),
            options = group.subItems?.map { toOptionReference(it) } ?: emptyList(),
            singleSelection = group.active,
            minQuantity = group.serverId ?: 0,
            defaultQuantity = group.parentId ?: 0,
            maxQuantity = group.sequence ?: -1,
            metaData = group.components?.map { MetaData(it.key, it.value) } ?: emptyList(),
            sequence = group.level
        )
    }

    /**
     * position holds the option id, count the sequence, total the parent group id, voidable the
     * preselected flag and voided the toggle flag. modType, quantity and action are stored as enum
     * names, and valueOf throws on an unknown one. Missing price or option-group lists become
     * empty. Missing children leave localization null; otherwise each child's language name is
     * turned into a Language key.
     */
    private fun toOptionReference(option: OrderItem2) = OptionReference(
        id = option.position,
        name = option.name,
        modType = ModType.valueOf(option.modType),
        quantity = QuantityModifier.valueOf(option.quantity),
        action = Action.valueOf(option.action),
        imageUrl = option.imageUrl,
        prices = option.modifiers?.map { toPriceReference(it) } ?: emptyList(),
        allergies = option.allergies,
        optionGroupReferenceList = option.extras?.map { toOptionGroupReference(it) } ?: emptyList(),
        lastUpdatedDatetime = option.lastUpdatedDatetime,
        preSelectedFlag = option.voidable,
        toggleFlag = option.voided,
        sequence = option.count,
        parentGroupId = option.total,
        localization = option.children?.associate { Language.valueOf(it.language) to OptionLocalizationModel(it.name) }
    )

    /**
     * priceCents holds the price id, weight the amount, maxSelections the calorie count,
     * minSelections the points amount, available the meal-plan flag and tag the image url. Nested
     * option groups go through toOptionGroupReference.
     */
    private fun toPriceReference(price: MenuItem2) = PriceReference(
        id = price.priceCents,
        size = price.size,
        amount = price.weight,
        calCount = price.maxSelections,
        pointsAmount = price.minSelections,
        optionGroups = price.optionGroups.map { toOptionGroupReference(it) },
        isEligibleForMealPlanFlag = price.available,
        imageUrl = price.tag
    )

    /**
     * The group id is read from minutes, the default quantity from capacity, the single-selection
     * flag from enabled and the sequence from priority. The mod type is read from mode through
     * ModType.valueOf, which throws for a name that is not a ModType.
     */
    private fun toOptionGroupReference(group: ScheduleSlotRealmObj) = OptionGroupReference(
        groupId = group.minutes,
        modType = ModType.valueOf(group.mode),
        minQuantity = group.minCount,
        defaultQuantity = group.capacity,
        maxQuantity = group.maxCount,
        singleSelection = group.enabled,
        sequence = group.priority
    )

    /** One menu item as Realm stores it, under its location, order type and group; isActive is its menu's daily-special flag. */
    fun toMenuItemRealmObj(item: MenuItemResponse, restaurantId: Int, orderType: OrderType, groupId: Int, isActive: Boolean) =
        MenuItemRealmObj(
            id = item.id,
            restaurantId = restaurantId,
            orderType = orderType.toString(),
            position = groupId,
            name = item.name ?: "",
            description = item.description ?: "",
            category = item.imageUrl ?: "",
            prices = item.prices?.let { prices ->
                AvailabilityUtil.toPriceRealmList(
                    restaurantId,
                    orderType,
                    prices
                )
            } ?: RealmList(),
            ingredients = item.ingredients?.let { options ->
                OptionMapper.toOptionItems(
                    categoryId = restaurantId,
                    orderType = orderType,
                    optionResponses = options,
                    mg = null
                )
            } ?: RealmList(),
            allergies =  (item.allergies ?: emptyList()).toCollection(RealmList()),
            badges = (item.badges ?: emptyList()).toCollection(RealmList()),
            isFeatured = item.isCustomizable,
            optionGroups =  item.optionGroups?.let { scheduled ->
                toOptionGroupSlots(restaurantId, orderType, scheduled)
            } ?: RealmList(),
            details = item.availabilitySchedules?.let { toScheduleRealmList(it) },
            isCustomizable = isActive,
            thumbnailUrl = item.effectiveDatetime,
            code = item.expiryDateTime,
            preparationTime = item.maxOrderItemQuantity ?: 0,
            calories = item.popularRank ?: 0,
            isSpicy =  isTrue(item.hasNutritionFacts),
            maxQuantity = item.sequence,
            modifiers = item.rotationalDates?.map {  rTime ->
                BusinessDay(
                    businessDate = rTime.businessDate,
                    dayOfWeek = rTime.dayOfWeek.name
                )
            }?.toCollection(RealmList()),
            tags = item.metaData?.let { toMetaDataRealmList(it) }
        )
}

/**
 * Menu items that belong to no location (the app data's offers), as the screens use them: the same
 * mapping the menu cache stores and reads back, with -1 for the location and group in the keys.
 */
fun List<MenuItemResponse>.toMenuItemModels(): List<MenuItem> =
    map { RealmMapper.toMenuItem(RealmMapper.toMenuItemRealmObj(it, -1, OrderType.TakeOutOrder, -1, false)) }
