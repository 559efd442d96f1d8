/*
 * Converts locations between the shared Location model and the RestaurantProfile stored in Realm,
 * in both directions. toRestaurantProfile places each field of a server LocationResponse into a
 * stored field, often one with an unrelated name: newsExpiryDatetime goes into phone, and
 * amenities go into paymentMethods. toLocationList reads a list of stored profiles back through
 * the same pairing. Schedules and sold-out items are handed to RealmMapper. The two functions must
 * change together, because moving where one writes a field breaks where the other reads it.
 */
package app.data

import com.lorlalin.shared.data.network.model.Amenities
import com.lorlalin.shared.data.network.model.ItemType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Address
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.data.ui.Holiday
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationLocalization
import com.lorlalin.shared.data.ui.LocationSetting
import com.lorlalin.shared.data.ui.Preferences
import com.lorlalin.shared.data.ui.UnavailableItem
import com.lorlalin.shared.data.ui.UnavailableItems
import app.data.RestaurantProfile as RestaurantProfileRealmObj
import app.model.LocationResponse
import io.realm.RealmList
import mapper.RealmMapper
import org.joda.time.IllegalFieldValueException
import java.util.Locale

/**
 * Holds no state. Both functions build new objects from their argument alone, so the order in
 * which they are called does not matter.
 */
object LocationMapper {
/**
 * Returns one Location per stored profile, in list order; an empty list gives an empty list. The
 * whole call fails if any profile holds an item type or order type name that is not a constant.
 * ItemType.valueOf and OrderType.valueOf throw IllegalArgumentException with nothing to catch it.
 * A suspendUtil string that is not ISO-shaped fails it the same way. Unknown amenity names, by
 * contrast, become UNDEFINED.
 */
fun toLocationList(restaurants: RealmList<RestaurantProfileRealmObj>): List<Location> {
    // Each nested stored object or list may be null. A null one gives a null field (preferences,
    // address, geoCoordinate) or an empty list or map in the Location. unavailableItems is the
    // exception: it always gets a value.
    return restaurants.map { r ->
        val dateStr = r.phone
        // phone carries the news expiry datetime, because toRestaurantProfile writes
        // newsExpiryDatetime there. A null or empty string skips parsing and gives a null date.
        val tempDate = if (!dateStr.isNullOrEmpty()) {
            // Only a bad news expiry date is tolerated here. The location is still built, with a
            // null newsExpiryDatetime.
            try {
                // The parser accepts an ISO-8601 date with an optional time and offset. A string
                // with the right shape but an out-of-range field, such as month 13, throws
                // IllegalFieldValueException and is caught. Text that is not ISO-shaped at all
                // throws a plain IllegalArgumentException, which is not caught and ends the whole
                // toLocationList call.
                org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(dateStr)
            } catch (ex: IllegalFieldValueException) {
                // The trace goes to standard error, and the date stays null for this profile only.
                ex.printStackTrace()
                null
            }
        } else
            null

        // Copies each stored flag back into the Preferences field it came from in
        // toRestaurantProfile; for example allowCash returns as isBrowseOnly and autoPrint as
        // isDisplayNutritionalInfo. ordersDelayedByTime and payAtCounterBarcodeType were stored as
        // "" when the server sent null, so they come back as "" rather than null.
        val preferences = r.config?.let { settings ->
            Preferences(
                isBrowseOnly = settings.allowCash,
                isDelivery = settings.allowCard,
                isTakeOut = settings.allowWallet,
                isQuickOrder = settings.showTips,
                isCateringOrder = settings.requireSignature,
                isTimeSlotOrder = settings.printReceipt,
                isScanAndPayOrder = settings.autoConfirm,
                isGrabAndGoOrder = settings.kioskMode,
                isDisplayCalories = settings.showAllergens,
                isHasAdvancedOrders = settings.enableLoyalty,
                displayAllergies = settings.allowSplitBill,
                ordersDelayedByTime = settings.ordersDelayedByTime,
                isPayAtCounter = settings.testMode,
                payAtCounterBarcodeType = settings.payAtCounterBarcodeType,
                hasCalorieDisclaimer = settings.showTimeSlots,
                isDisplayNutritionalInfo = settings.autoPrint
            )
        }



       // The id comes from sequence. With no stored pricing, unavailableItems is still an empty
       // UnavailableItems keyed by that id. Each holiday's timeZone is read from its description,
       // which toRestaurantProfile fills with the location's timezone rather than a per-holiday
       // value. Localization keys come back already lowercased by toRestaurantProfile with the
       // default locale, so "EN" returns as "en". If two entries share a language, toMap keeps the
       // later one. Missing beacon numbers become 0, except restaurantId, which becomes -1. A
       // missing email becomes "".
       return@map Location(
            id = r.sequence,
            externalId = r.type,
            name = r.name,
            newsText = r.address,
            newsExpiryDatetime = tempDate,
            preferences = preferences,
            isMobileOrderingFlag = r.isOnlineOrdering,
            isFavoriteFlag = r.isDeliveryEnabled,
            lastUpdatedDatetime = r.instagramHandle,
            lastMenuUpdateDatetime = r.lastMenuUpdateDatetime,
            lastOptionGroupUpdateDatetime = r.lastOptionGroupUpdateDatetime,
            availabilitySchedules = r.menuCategories?.let { RealmMapper.toSchedules(it) } ?: listOf(),
            address = r.deliverySettings?.let { s -> Address(
                id = s.id,
                addressLine1 = s.addressLine1,
                addressLine2 = s.addressLine2,
                addressLine3 = s.addressLine3,
                city = s.city,
                countryCode = s.countryCode,
                phoneNumber = s.phoneNumber,
                phoneExt = s.phoneExt,
                postalCode = s.postalCode,
                provinceCode = s.stateProvinceCode,
                provinceName = s.stateProvinceName,
                notes = s.notes,
            )},
            geoCoordinate = r.location?.let { c ->
                GeoCoordinate(
                    latitude = c.latitude,
                    longitude = c.longitude
                )
            },
            digitalAssets = r.tags?.filterNotNull() ?: listOf(),
            unavailableItems = r.pricing?.let { pt ->
                UnavailableItems(
                    restaurantId = pt.tier,
                    items = pt.overrides?.let { l ->
                        l.map { p ->
                            UnavailableItem(
                                itemType = p.name?.let { ItemType.valueOf(it) },
                                itemId = p.rank,
                                suspendUtil = p.code?.let { org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(it) }
                            )
                        }
                    } ?: listOf()
                )
            } ?: UnavailableItems(restaurantId = r.sequence),

            holidays = r.holidays?.let { hs ->
                ArrayList(hs.map { p -> Holiday(
                    restaurantId = p.index,
                    holidayDateId = p.position,
                    holidayName = p.holidayName,
                    holidayDate = p.holidayDate,
                    availabilityScheduleStartTime = p.availabilityStartTime,
                    availabilityScheduleEndTime = p.availabilityEndTime,
                    takeOutClosedFlag = p.isClosed,
                    deliveryClosedFlag = p.isOpenAllDay,
                    quickOrderClosedFlag = p.isRecurring,
                    inRestaurantClosedFlag = p.isPublic,
                    cateringClosedFlag = p.isNotified,
                    payAtCounterClosedFlag = p.isBlocked,
                    restaurantClosedFlag = p.isPaused,
                    timeZone = p.description
                ) })
            } ?: listOf(),

            // Unknown amenity names fall back to UNDEFINED
            amenities = r.paymentMethods?.let { pm ->  pm.map { p -> try {
                    // Uppercasing uses the root locale, so a name matches whatever the device
                    // locale. Any name that doesn't equal a constant after uppercasing
                    // becomes UNDEFINED.
                    Amenities.valueOf(p.uppercase(Locale.ROOT))
                }catch (ex: java.lang.IllegalArgumentException) {Amenities.UNDEFINED}} } ?: listOf(),
            distance = r.deliveryFee,
            timeZone = r.deliveryNote,
            recallMessage = r.orderNote,
            settings = r.orderHistory?.let { lpr ->  lpr.map { p -> LocationSetting(
                settingName = p.settingName,
                settingType = p.settingType,
                settingValue = p.settingValue,
                orderType = p.orderType?.let { OrderType.valueOf(it) }
            ) }.filterNotNull()} ?: listOf(),

            localization = r.languages?.let { ls ->  (ls.map { p ->
                Pair(p.language, LocationLocalization(
                    newsText = p.countryCode,
                    name = p.regionCode,
                    aboutMessage = p.currencyCode
                ))
            }).toMap() } ?: mapOf(),
            aboutMessage = r.timeZone,
            email = r.email ?: "",
            logoUrl = r.website,
            currencyCode = r.twitterHandle,
            beacons = r.reviews?.let { sre ->
            sre.map { s -> BeaconData(
                id = s.minimum ?: 0,
                major = s.maximum ?: 0,
                minor = s.step ?: 0,
                name = s.unit ?: "",
                restaurantId = s.precision ?: -1,
                uuId = s.hint ?: ""
            ) }.filterNotNull()} ?: listOf(),
        )}.filterNotNull()
}

/**
 * The stored form of one location from the server: what the location cache keeps and
 * toLocationList reads back.
 */
fun toRestaurantProfile(it: LocationResponse): RestaurantProfileRealmObj =
                    RestaurantProfileRealmObj(
                        sequence = it.id,
                        type = it.externalId,
                        name = it.name ?: "",
                        address = it.newsText,
                        phone = it.newsExpiryDatetime,
                        email = it.email,
                        config = it.preferences?.let { prefs ->
                            StoreSettings(
                                // feature flags
                                ordersDelayedByTime = prefs.ordersDelayedByTime ?: "",
                                payAtCounterBarcodeType = prefs.payAtCounterBarcodeType ?: "",
                                allowCash = prefs.isBrowseOnly,
                                allowCard = prefs.isDelivery,
                                allowWallet = prefs.isTakeOut,
                                showTips = prefs.isQuickOrder,
                                requireSignature = prefs.isCateringOrder,
                                printReceipt = prefs.isTimeSlotOrder,
                                autoConfirm = prefs.isScanAndPayOrder,
                                kioskMode = prefs.isGrabAndGoOrder,
                                showAllergens = prefs.isDisplayCalories,
                                enableLoyalty = prefs.isHasAdvancedOrders,
                                allowSplitBill = prefs.displayAllergies,
                                testMode = prefs.isPayAtCounter,
                                showTimeSlots = prefs.hasCalorieDisclaimer,
                                autoPrint = prefs.displayNutritionalInfo
                            )
                        },
                        isOnlineOrdering = it.isMobileOrderingFlag,
                        isDeliveryEnabled = it.isFavoriteFlag,
                        instagramHandle = it.lastUpdatedDatetime,
                        lastMenuUpdateDatetime = it.lastMenuUpdateDatetime ?: "",
                        lastOptionGroupUpdateDatetime = it.lastOptionGroupUpdateDatetime ?: "",

                        //location schedule
                        menuCategories = it.availabilitySchedules?.let { value -> RealmMapper.toScheduleRealmList(value) },

                        deliverySettings = it.address?.let { address ->
                            AddressRealmObj(
                                id = address.id ?: it.id,
                                addressLine1 = address.addressLine1 ?: "",
                                addressLine2 = address.addressLine2 ?: "",
                                addressLine3 = address.addressLine3 ?: "",
                                city = address.city ?: "",
                                countryCode = address.countryCode ?: "",
                                phoneNumber = address.phoneNumber ?: "",
                                phoneExt = address.phoneExt ?: "",
                                postalCode = address.postalCode ?: "",
                                stateProvinceCode = address.provinceCode ?: "",
                                stateProvinceName = address.provinceName ?: "",
                                notes = address.notes ?: "",
                            )
                        },

                        location = it.geoCoordinate?.let { coord ->
                            Coordinates(coord.latitude, coord.longitude)
                        },
                        tags = it.digitalAssets?.toCollection(RealmList()),

                        pricing = it.unavailableItems?.let { groups ->
                            PricingTiers(
                                tier = it.id,
                                primary = groups.permanent?.let { suspendedItems -> RealmMapper.toSoldOutItems(suspendedItems) },
                                secondary = groups.temporary?.let { suspendedItems -> RealmMapper.toSoldOutItems(suspendedItems) },
                                overrides = groups.items?.map { group ->
                                    NamedRank(
                                        name = group.itemType?.name, rank = group.itemId, code = group.suspendUtil
                                    )
                                }?.toCollection(RealmList()),
                            )
                        },
                        holidays = it.holidays?.let { value ->
                            value.map { holiday ->
                                HolidaySchedule(
                                    index = it.id,
                                    position = holiday.holidayDateId ?: -1,
                                    holidayName = holiday.holidayName ?: "",
                                    holidayDate = holiday.holidayDate ?: "",
                                    availabilityScheduleStartTime = holiday.availabilityScheduleStartTime ?: "",
                                    availabilityScheduleEndTime = holiday.availabilityScheduleEndTime ?: "",
                                    isClosed = holiday.takeOutClosedFlag ?: false,
                                    isOpenAllDay = holiday.deliveryClosedFlag ?: false,
                                    isRecurring = holiday.quickOrderClosedFlag ?: false,
                                    isPublic = holiday.inRestaurantClosedFlag ?: false,

                                    isNotified = holiday.cateringClosedFlag ?: false,
                                    isBlocked = holiday.payAtCounterClosedFlag ?: false,
                                    isPaused = holiday.restaurantClosedFlag ?: false,
                                    description = it.timezone,
                                )
                            }.toCollection(RealmList())
                        },
                        paymentMethods = it.amenities?.toCollection(RealmList()),
                        deliveryFee = it.distance,
                        deliveryNote = it.timezone,
                        orderNote = it.recallMessage,
                        orderHistory = it.settings?.let { lss ->
                            lss.map { ls ->
                                LocationSettingRealmObj(
                                    settingName = ls.settingName,
                                    settingType = ls.settingType,
                                    settingValue = ls.settingValue ?: "",
                                    orderType = ls.orderType?.name
                                )
                            }.toCollection(RealmList())
                        },
                        languages = it.localization?.let { locale ->
                            locale.map { lang ->
                            LanguageSettings(
                                level = it.id,
                                language = lang.key.lowercase(Locale.getDefault()),
                                countryCode = lang.value.newsText,
                                regionCode = lang.value.name,
                                currencyCode = lang.value.aboutMessage
                            )
                        }.toCollection(RealmList())},
                        timeZone = it.aboutMessage,
                        website = it.logoUrl,
                        twitterHandle = it.currencyCode,
                        reviews = it.beacons?.let { range ->
                            range.map { value -> NumericRange(
                                minimum = value.id,
                                maximum = value.major,
                                step = value.minor,
                                precision = value.restaurantId,
                                unit = value.name,
                                hint = value.uuId
                            ) }.toCollection(RealmList())
                        },
                    )
}
