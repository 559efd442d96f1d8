/*
 * Holds one restaurant location as a parcelable data class and answers ordering questions from its
 * preferences and its list of name/value settings. Most feature checks go through
 * findSettingValue, which picks an order-type-specific setting before a general one; boolean
 * settings are then read with parseBooleanSetting. The availability fields are mutable overrides
 * of AvailabilityState, so they can change after construction and are carried through parceling
 * with everything else. writeToParcel and CREATOR.createFromParcel form one binary layout that
 * must be kept in the same field order on both sides.
 */
package com.lorlalin.shared.data.ui


import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.Amenities
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.InRestaurantCheckFeature
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import app.availability.AvailabilityState
import status.isOpen

/**
 * Every constructor value is written to and read back from a Parcel, so adding, removing or
 * reordering a property means changing writeToParcel, createFromParcel and the argument list at
 * the end of createFromParcel together.
 */
data class Location(
    val id: Int,
    val externalId: String? = null,
    val name: String = "",
    val newsText: String? = null,
    val newsExpiryDatetime: DateTime? = null,
    val preferences: Preferences? = null,
    val isMobileOrderingFlag: Boolean = false,
    val isFavoriteFlag: Boolean = false,
    val lastUpdatedDatetime: String? = null,
    val lastMenuUpdateDatetime: String = "",
    val lastOptionGroupUpdateDatetime: String = "",
    val availabilitySchedules: List<AvailabilitySchedule> = emptyList(),
    val address: Address? = null,
    val geoCoordinate: GeoCoordinate? = null,
    val digitalAssets: List<String> = emptyList(),
    val unavailableItems: UnavailableItems = UnavailableItems(),
    val holidays: List<Holiday> = emptyList(),
    val amenities: List<Amenities> = emptyList(),
    val distance: Double? = 0.0,
    val timeZone: String? = null,
    val recallMessage: String? = null,
    val settings: List<LocationSetting> = emptyList(),
    val discounts: List<Discount> = emptyList(),
    val localization : Map<String, LocationLocalization> = emptyMap(),
    val aboutMessage: String? = null,
    val email: String = "",
    val logoUrl: String? = null,
    val currencyCode: String? = null,
    val beacons: List<BeaconData> = emptyList(),
    override var isAvailable: Boolean = true,
    override var availabilityStatus: AvailabilityTimeStatus = AvailabilityTimeStatus.UNKNOWN,
    override var nextAvailability: AvailabilitySchedule? = null,
    override var scheduleDay: DayOfWeek? = null,
    override var startTime: LocalTime? = null,
    override var endTime: LocalTime? = null,
    override var restaurantTimeZone: TimeZone? = null,
    override var closedOrderFlow: List<OrderType> = emptyList(),
    val isLastUsed: Boolean = false,
    override var isOnlyAfterMidnightAvailability: Boolean = false
): Parcelable, AvailabilityState{
    // A null or blank id gives null, so callers can tell "no zone configured" apart from a real
    // zone; a non-blank but unknown id is not rejected here, because
    // java.util.TimeZone.getTimeZone falls back to GMT.
    fun getLocationTimeZone(): TimeZone?{
        return if (timeZone.isNullOrBlank()) null
        else TimeZone.getTimeZone(timeZone)
    }

    // Preferences decide which flows are offered, and the list keeps a fixed order: take-out,
    // delivery, time slot, quick, scan-and-pay; without preferences the result is empty rather
    // than null.
    fun getSupportedOrderFlows(): List<OrderType>{
        return preferences?.run {
            val flows = mutableListOf<OrderType>()

            if (isTakeOut()) flows.add(OrderType.TakeOutOrder)
            if(isDelivery()) flows.add(OrderType.DeliveryOrder)
            if(isTimeSlotOrder()) flows.add(OrderType.TimeSlotOrder)

            if(isQuickOrder()) flows.add(OrderType.InRestaurantQuickOrder)

            if(isScanAndPayOrder()) flows.add(OrderType.ScanAndPayOrder)

            flows
        } ?: emptyList()
    }

    /**
     * Returns default time increment for given order type, if not specified in settings returns null
     */
    fun getTimeIncrement(orderType: OrderType): Int? {
        // Delivery and time-slot orders have their own increment settings, and every other order
        // type, including in-restaurant ones, shares the pick-up increment.
        val name = when(orderType){
            OrderType.DeliveryOrder -> SettingName.DeliveryTimeIncrement
            OrderType.TimeSlotOrder -> SettingName.TimeIncrement
            else -> SettingName.PickUpTimeIncrement
        }
        // A value such as "15" yields 15, while a missing setting or a non-numeric value such as
        // "abc" yields null through toIntOrNull.
        return findSettingValue(name, orderType)?.toIntOrNull()
    }

    // Time-slot orders read the same take-out tips setting, and quick and table in-restaurant
    // orders share one setting; a null or unlisted type, a missing setting, or a value
    // parseBooleanSetting rejects all give false.
    fun isTipsEnabled(type: OrderType?): Boolean{
        return when(type){
            OrderType.DeliveryOrder -> findSettingValue(SettingName.DeliveryOrdersTipsAllowed, type)
            OrderType.TakeOutOrder -> findSettingValue(SettingName.TakeOutOrdersTipsAllowed, type)
            OrderType.TimeSlotOrder -> findSettingValue(SettingName.TakeOutOrdersTipsAllowed, type)
            OrderType.InRestaurantQuickOrder -> findSettingValue(SettingName.InRestaurantOrdersTipsAllowed, type)
            OrderType.InRestaurantTableOrder -> findSettingValue(SettingName.InRestaurantOrdersTipsAllowed, type)
            else -> null
        }?.let { parseBooleanSetting(it) } ?: false
    }

    // The setting is looked up only among entries with no order type, and its text is matched
    // against enum names ignoring case; when the setting is absent or matches no constant, null is
    // returned.
    fun getInRestaurantCheckFeatures(): InRestaurantCheckFeature?{
        val value = findSettingValue(SettingName.InRestaurantCheckFeatures, null)
        return InRestaurantCheckFeature.values().firstOrNull{ feature->
            feature.name.equals(value, ignoreCase = true)
        }
    }

    // Because the lookup passes the quick order type, a quick-order-specific entry wins over a
    // general one, and a missing entry counts as not required.
    fun isQuickOrdersRequireCheckIn(): Boolean {
        return findSettingValue(SettingName.QuickOrdersRequireCheckIn, OrderType.InRestaurantQuickOrder)?.let { parseBooleanSetting(it) } ?: false
    }

    fun isHasAdvancedOrders(): Boolean {
        return preferences?.isHasAdvancedOrders() ?: false
    }

    fun isBrowseOnly(): Boolean {
        return preferences?.isBrowseOnly() ?: false
    }

    fun isFireOnCheckEnabled(): Boolean {
        // Fire-on-check-in is read only from settings without an order type, and it only counts
        // when preferences also allow take-out.
        val fireOnCheckInEnabled = findSettingValue(SettingName.FireOnCheckIn, null)?.let { parseBooleanSetting(it) } ?: false
        return preferences?.isTakeOut() == true && fireOnCheckInEnabled
    }

    fun isCurbsideEnabled(): Boolean {
        // Curbside pickup follows the same pattern: a general setting that parses as true plus
        // take-out support in preferences, otherwise false.
        val curbsideEnabled = findSettingValue(SettingName.CurbsidePickupEnabled, null)?.let { parseBooleanSetting(it) } ?: false
        return preferences?.isTakeOut() == true && curbsideEnabled
    }

    fun canOrderNow(): Boolean {
        // The take-out increment is used as the minimum lead time in minutes; if it is missing,
        // the method returns false no matter what the schedule says.
        val minOrderTime = getTimeIncrement(OrderType.TakeOutOrder)
        // endTime is turned into today's date-time in the device default zone, and moved one day
        // forward when isOvernight, so a window ending at 02:00 is compared against 02:00
        // tomorrow.
        val orderEndTime = endTime?.let {endTime->
            val endDateTime = endTime.toDateTimeToday()
            if(isOvernight){
                endDateTime.plusDays(1)
            } else{
                endDateTime
            }
        }
        return if(minOrderTime != null && orderEndTime != null){
            // Now is taken in the device default zone, not in restaurantTimeZone, so the
            // comparison relies on endTime being meant in the same zone.
            val now = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault()))
            val possibleTime = now.plusMinutes(minOrderTime)
            // With a 20-minute increment at 21:50 and an end time of 22:00, possibleTime is 22:10,
            // which is after the end, so the result is true only if availabilityStatus also
            // reports open.
            availabilityStatus.isOpen() && possibleTime > orderEndTime
        } else false
    }

    fun getWebMenuLabel(): String?{
        // Only a French device language picks the French label; every other language, including an
        // empty one, falls back to the English label setting.
        val language = Locale.getDefault().language
        val labelText = if("fr".equals(language, ignoreCase = true))
            SettingName.WebMenuLabelFR
        else{
            SettingName.WebMenuLabelEN
        }

        return findSettingValue(labelText, null)
    }

    fun displayCalories(): Boolean{
        return preferences?.isDisplayCalories() ?: false
    }

    // Reads aboutMessage from the "fr" or "en" localization entry by device language; it does not
    // fall back to the aboutMessage property, so a missing entry returns null.
    fun getLocalizedAbout(): String?{
        val language = Locale.getDefault().language
        val aboutText = if("fr".equals(language, ignoreCase = true))
            localization["fr"]?.aboutMessage
        else{
            localization["en"]?.aboutMessage
        }
        return aboutText
    }

    // With a type, an entry whose orderType equals that type is preferred, then an entry with no
    // orderType; with a null type only entries without orderType count. For example, with settings
    // X/Delivery="10" and X/null="5", asking for Delivery gives "10" and asking for TakeOut gives
    // "5". The first match in list order wins when names repeat.
    fun findSettingValue(name: SettingName, type: OrderType?): String?{
        return (type?.run {
            settings.firstOrNull{setting->
                (setting.settingName == name.fullSettingName)
                        &&  setting.orderType == type
            } ?: settings.firstOrNull{setting->
                (setting.settingName == name.fullSettingName)
                        &&  setting.orderType == null
            }
        } ?: settings.firstOrNull{setting->
            (setting.settingName == name.fullSettingName)
                    &&  setting.orderType == null
        })?.settingValue
    }

    // Zero means the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable objects are preceded by a 1/0 presence flag, and lists and the map are preceded by
    // their size, so the reader knows how many entries follow before it reads them.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(externalId)

        parcel.writeString(name)
        parcel.writeString(newsText)
        // A null date is written as an empty string, which createFromParcel turns back into null
        // through its isNotBlank check.
        parcel.writeString(newsExpiryDatetime?.toString() ?: "")
        preferences?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if(isMobileOrderingFlag) 1 else 0)
        parcel.writeInt(if(isFavoriteFlag) 1 else 0)
        parcel.writeString(lastUpdatedDatetime)
        parcel.writeString(lastMenuUpdateDatetime)
        parcel.writeString(lastOptionGroupUpdateDatetime)
        parcel.writeInt(availabilitySchedules.size)
        availabilitySchedules.forEach {
            it.writeToParcel(parcel, flags)
        }
        address?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        geoCoordinate?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // digitalAssets is written with writeStringList, so it must be read back with
        // createStringArrayList at the same point.
        parcel.writeStringList(digitalAssets)
        unavailableItems.writeToParcel(parcel, flags)
        parcel.writeInt(holidays.size)
        holidays.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(amenities.size)
        // Enums such as amenities, availability status, schedule day and closed flows are stored
        // by name, so renaming a constant breaks reading parcels written with the old name.
        amenities.forEach { parcel.writeString(it.name) }
        // distance can be null even though its default is 0.0, so it gets its own presence flag
        // before the double.
        distance?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(timeZone)

        parcel.writeString(recallMessage)

        parcel.writeInt(settings.size)
        settings.forEach {
            it.writeToParcel(parcel, flags)
        }

        parcel.writeInt(discounts.size)
        discounts.forEach {
            it.writeToParcel(parcel, flags)
        }

        parcel.writeInt(localization.size)
        localization.forEach {
            parcel.writeString(it.key)
            it.value.writeToParcel(parcel, flags)
        }

        parcel.writeString(aboutMessage)

        parcel.writeString(email)

        parcel.writeString(logoUrl)

        parcel.writeString(currencyCode)

        parcel.writeInt(beacons.size)
        beacons.forEach {
            it.writeToParcel(parcel, flags)
        }

        parcel.writeInt(if(isAvailable) 1 else 0)
        parcel.writeString(availabilityStatus.name)
        nextAvailability?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        scheduleDay?.let{
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)

        // Joda LocalTime and java.util.TimeZone are both Serializable, so these three nullable
        // fields go through Java serialization instead of hand-written fields.
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeSerializable(restaurantTimeZone)

        parcel.writeInt(closedOrderFlow.size)
        closedOrderFlow.forEach {
            parcel.writeString(it.name)
        }

        parcel.writeInt(if(isLastUsed) 1 else 0)
        parcel.writeInt(if(isOnlyAfterMidnightAvailability) 1 else 0)
    }

    // The companion is named CREATOR so Android finds the Parcelable.Creator, and it also carries
    // the shared boolean parser used by the setting checks.
    companion object CREATOR : Parcelable.Creator<Location> {
        /**
         * Only "1" or "true" in any case count as true; "0", "yes", "" and any other text give
         * false.
         */
        fun parseBooleanSetting(string: String): Boolean{
            return string.isNotBlank() && (string == "1" || string.equals("true", ignoreCase = true))
        }

        override fun createFromParcel(parcel: Parcel): Location {
            val id = parcel.readInt()
            val externalId = parcel.readString()
            // Non-null string properties are read with !!, which relies on the writer never
            // storing null for name, the update times or email.
            val name = parcel.readString()!!
            val newsText = parcel.readString()
            // A blank string means no date; anything else is handed to DateTime.parse, which
            // throws on text that is not a valid date-time.
            val newsExpiryDatetime = parcel.readString()?.run {
                takeIf { isNotBlank() }?.let { DateTime.parse(it) }
            }
            // Each presence flag read here must match the flag written in the same position by
            // writeToParcel; reading a flag out of order shifts every later field.
            val preferences = if(parcel.readInt() == 0) null
            else com.lorlalin.shared.data.ui.Preferences.CREATOR.createFromParcel(parcel)
            val isMobileOrderingFlag = parcel.readInt() != 0
            val isFavoriteFlag = parcel.readInt() != 0
            val lastUpdatedDatetime = parcel.readString()
            val lastMenuUpdateDatetime = parcel.readString()!!
            val lastOptionGroupUpdateDatetime = parcel.readString()!!
            val availSize = parcel.readInt()
            val avails = mutableListOf<com.lorlalin.shared.data.ui.AvailabilitySchedule>()
            repeat(availSize){
                avails.add(com.lorlalin.shared.data.ui.AvailabilitySchedule.createFromParcel(parcel))
            }

            val address = if(parcel.readInt() == 0) null
            else com.lorlalin.shared.data.ui.Address.CREATOR.createFromParcel(parcel)

            val geoCoordinate = if(parcel.readInt() == 0) null
            else com.lorlalin.shared.data.ui.GeoCoordinate.createFromParcel(parcel)

            val digitalAssets = parcel.createStringArrayList()!!
            val unavailableItems =
                com.lorlalin.shared.data.ui.UnavailableItems.CREATOR.createFromParcel(
                parcel
            )
            val holidaySize = parcel.readInt()
            val holidays = mutableListOf<com.lorlalin.shared.data.ui.Holiday>()
            repeat(holidaySize){
                holidays.add(com.lorlalin.shared.data.ui.Holiday.createFromParcel(parcel))
            }

            val amenitySize = parcel.readInt()
            val amenities = mutableListOf<Amenities>()
            repeat(amenitySize){
                // valueOf throws IllegalArgumentException when a stored name matches no constant,
                // so the whole read fails instead of skipping the entry.
                amenities.add(Amenities.valueOf(parcel.readString()!!))
            }

            val distance = if(parcel.readInt() == 0) null
            else parcel.readDouble()

            val timeZoneId = parcel.readString()

            val recallMessage = parcel.readString()

            val settingSize = parcel.readInt()
            val settings = mutableListOf<com.lorlalin.shared.data.ui.LocationSetting>()
            repeat(settingSize){
                settings.add(com.lorlalin.shared.data.ui.LocationSetting.createFromParcel(
                    parcel))
            }

            val discountSize = parcel.readInt()
            val discounts = mutableListOf<com.lorlalin.shared.data.ui.Discount>()
            repeat(discountSize){
                discounts.add(com.lorlalin.shared.data.ui.Discount.createFromParcel(parcel))
            }

            val localizationSize = parcel.readInt()
            val localization = mutableMapOf<String, LocationLocalization>()
            repeat(localizationSize){
                // Keys are read as non-null, because the writer stores each map key before its
                // value.
                localization[parcel.readString()!!] = LocationLocalization.createFromParcel(parcel)
            }

            val aboutMessage = parcel.readString()

            val email = parcel.readString()!!

            val logoUrl = parcel.readString()

            val currency = parcel.readString()

            val beaconSize = parcel.readInt()
            val beacons = mutableListOf<com.lorlalin.shared.data.ui.BeaconData>()
            repeat(beaconSize){
                beacons.add(com.lorlalin.shared.data.ui.BeaconData.createFromParcel(parcel))
            }

            val isAvailable = parcel.readInt() != 0
            // The status name is always written, so it is read as non-null and turned back into
            // the enum by name.
            val availability = parcel.readString()!!.run {
                AvailabilityTimeStatus.valueOf(this)
            }
            val nextAvailability = if(parcel.readInt() == 0) null
            else AvailabilitySchedule.createFromParcel(parcel)

            val scheduledDay = if(parcel.readInt() == 0) null
            else com.lorlalin.shared.data.network.model.DayOfWeek.valueOf(parcel.readString()!!)

            // The casts match the writeSerializable calls; null was written for an absent value
            // and comes back as null.
            val startTime = parcel.readSerializable() as LocalTime?
            val endTime = parcel.readSerializable() as LocalTime?
            val restaurantTimeZone = parcel.readSerializable() as TimeZone?

            val flowSize = parcel.readInt()
            // Closed order flows are rebuilt from their names in the order they were written.
            val orderFlows = mutableListOf<OrderType>()
            repeat(flowSize){
                orderFlows.add(OrderType.valueOf(parcel.readString()!!))
            }

            val isLastUsed = parcel.readInt() != 0
            val isOnlyAfterMidnightAvailability = parcel.readInt() != 0
            // The first 29 values are passed by position and must follow the constructor's
            // parameter order; the availability values after them are passed by name.
            return Location(id, externalId, name, newsText, newsExpiryDatetime, preferences, isMobileOrderingFlag, isFavoriteFlag,
                lastUpdatedDatetime, lastMenuUpdateDatetime, lastOptionGroupUpdateDatetime,
                avails, address, geoCoordinate,
                digitalAssets, unavailableItems, holidays,
                amenities, distance, timeZoneId, recallMessage,
                settings, discounts, localization, aboutMessage, email, logoUrl, currency, beacons,
                isAvailable = isAvailable,
                availabilityStatus = availability,
                nextAvailability = nextAvailability,
                scheduleDay = scheduledDay,
                startTime = startTime,
                endTime = endTime,
                restaurantTimeZone = restaurantTimeZone,
                closedOrderFlow = orderFlows,
                isLastUsed = isLastUsed,
                isOnlyAfterMidnightAvailability = isOnlyAfterMidnightAvailability)
        }

        /**
         * Android uses this to size arrays of Location when reading parcelable arrays; every slot
         * starts as null.
         */
        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
