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
import io.realm.RealmList
import org.joda.time.IllegalFieldValueException
import java.util.Locale

/**
 * Maps each stored restaurant to one Location in the same order, and an empty list gives an empty
 * list. Missing optional parts become null or empty collections, not errors.
 */
fun toLocationList(restaurants: RealmList<RestaurantProfileRealmObj>): List<Location> {
    return restaurants.map { r ->
        val dateStr = r.phone
        // A null or empty phone gives null. Only IllegalFieldValueException from the parse is
        // caught and turned into null, so any other exception from it stops the whole mapping.
        val tempDate = if (!dateStr.isNullOrEmpty()) {
            try {
                org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(dateStr)
            } catch (ex: IllegalFieldValueException) {
                ex.printStackTrace()
                null
            }
        } else
            null

        // Without config the Location gets null preferences, not defaults.
        val preferences = r.config?.let { settings ->
            Preferences(
                isAirConditioned = settings.isAirConditioned,
                isPrivacyBlindEnabled = settings.isPrivacyBlindEnabled,
                isBachelorPartyFriendly = settings.isBachelorPartyFriendly,
                isWheelchairAccessible = settings.isWheelchairAccessible,
                hasBatheroom = settings.hasBathroom,
                isAlchohleFriendlyEnabled = settings.isAlcoholFriendlyEnabled,
                hasNonAlchoholBar = settings.hasNonAlcoholBar,
                hasPlayLand = settings.hasPlayLand,
                isLateNightPartyFriendlyEnabled = settings.isLateNightPartyFriendlyEnabled,
                suitableForEvents = settings.suitableForEvents,
                gambling = settings.gambling,
                hookahAllowed = settings.hookahAllowed,
                cigarSmokingEnabled = settings.cigarSmokingEnabled,
                parentingRoom = settings.parentingRoom,
                furCoatEnabled = settings.furCoatEnabled,
                vegCompanyFriendly = settings.vegCompanyFriendly
            )
        }



       // Unlike paymentMethods, item codes and order types go through valueOf with no fallback.
       // One unknown name, or an untilDate the parser rejects, throws and fails the whole list.
       // With no pricing, unavailableItems still exists, with tier set to the restaurant id and no
       // entries. For repeated languages, toMap keeps the last entry. Reviews without values get 0
       // or an empty string, and -1 for precision.
       return@map Location(
            id = r.restaurantId,
            type = r.type,
            name = r.name,
            address = r.address,
            phone = tempDate,
            config = preferences,
            isOnlineOrdering = r.isOnlineOrdering,
            isDeliveryEnabled = r.isDeliveryEnabled,
            instagram = r.instagramHandle,
            lastMenuUpdateDateTime = r.lastMenuUpdateDatetime,
            lastOptionGroupUpdateDateTime = r.lastOptionGroupUpdateDatetime,
            menuCategories = r.menuCategories?.let { kotlinx.coroutines.channels.a_2.S(it) } ?: listOf(),
            deliverySettings = r.deliverySettings?.let { s -> Address(
                line1 = s.line1,
                line2 = s.line2,
                line3 = s.line3,
                neighborhood = s.neighborhood,
                regionalDistrict = s.regionalDistrict,
                suburb = s.suburb,
                city = s.city,
                latitude = s.latitude,
                longitude = s.longitude,
                note = s.note,
                contactName = s.contactName,
                contactNumber = s.contactNumber,
            )},
            coordinates = r.location?.let { c ->
                GeoCoordinate(
                    latitude = c.latitude,
                    longitude = c.longitude
                )
            },
            tags = r.tags?.filterNotNull() ?: listOf(),
            unavailableItems = r.pricing?.let { pt ->
                UnavailableItems(
                    tier = pt.tier,
                    rank = pt.overrides?.let { l ->
                        l.map { p ->
                            UnavailableItem(
                                index = p.code?.let { ItemType.valueOf(it) },
                                position = p.rank,
                                holidayScheduleDatetime = p.untilDate?.let { org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(it) }
                            )
                        }
                    } ?: listOf()
                )
            } ?: UnavailableItems(tier = r.restaurantId),

            holidays = r.holidays?.let { hs ->
                ArrayList(hs.map { p -> Holiday(
                    id=p.index,
                    holidayId=p.position,
                    name = p.holidayName,
                    holidayScheduleDatetime = p.holidayDate,
                    openFrom = p.availabilityStartTime,
                    openUntil = p.availabilityEndTime,
                    isClose = p.isClosed,
                    isOpen24Hours = p.isOpenAllDay,
                    isRecurring = p.isRecurring,
                    isPublicHoliday =  p.isPublic,
                    isNotificationEnabled = p.isNotified,
                    isBlocked = p.isBlocked,
                    isPaused = p.isPaused,
                    note = p.description
                ) })
            } ?: listOf(),

            // Unknown amenity names fall back to UNDEFINED
            paymentMethods = r.paymentMethods?.let { pm ->  pm.map { p -> try {
                    // Uppercasing uses the device locale, so whether a name matches depends on
                    // that locale. Any name that doesn't equal a constant after uppercasing
                    // becomes UNDEFINED.
                    Amenities.valueOf(p.uppercase(Locale.getDefault() ))
                }catch (ex: java.lang.IllegalArgumentException) {Amenities.UNDEFINED}} } ?: listOf(),
            deleiveryFee = r.deliveryFee,
            deliveryNote = r.deliveryNote,
            orderNote = r.orderNote,
            orderHistory = r.orderHistory?.let { lpr ->  lpr.map { p -> LocationSetting(
                name = p.settingName,
                type = p.settingType,
                value = p.settingValue,
                orderType = p.orderType?.let { OrderType.valueOf(it) }
            ) }.filterNotNull()} ?: listOf(),

            localizations = r.languages?.let { ls ->  (ls.map { p ->
                Pair(p.language, LocationLocalization(
                    countryCode = p.countryCode,
                    regionCode = p.regionCode,
                    currencyCode = p.currencyCode
                ))
            }).toMap() } ?: mapOf(),
            zone = r.timeZone,
            email = r.email ?: "",
            facebook = r.facebookHandle,
            twitter = r.twitterHandle,
            reviews = r.reviews?.let { sre ->
            sre.map { s -> BeaconData(
                ref = s.minimum ?: 0,
                rssi = s.maximum ?: 0,
                major = s.step ?: 0,
                minor = s.unit ?: "",
                range = s.precision ?: -1,
                distance = s.hint ?: ""
            ) }.filterNotNull()} ?: listOf(),
        )}.filterNotNull()
}
