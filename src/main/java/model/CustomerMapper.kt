/*
 * Maps the server customer, with its delivery points and restaurants, into UI types. toCustomer
 * reads postal code and birth date from the settings list, converts the profiles with
 * toProfilePreferences and the addresses with toAddresses. toOrderDeliveryPoint recurses into
 * nested delivery points and parses each time slot's date with toDate. Missing ids fall back to -1
 * and missing texts to empty strings.
 */
package model

import app.model.CustomerResponse
import app.model.DeliveryPoint
import app.model.ProfilePreferencesResponse
import com.lorlalin.shared.data.ui.AllergyPreference
import com.lorlalin.shared.data.ui.CustomerDeliveryPoint
import com.lorlalin.shared.data.ui.CustomerRestaurant
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.OAuthData
import com.lorlalin.shared.data.ui.OrderDeliveryPoint
import com.lorlalin.shared.data.ui.ProfilePreferences
import com.lorlalin.shared.data.ui.ReferralData
import com.lorlalin.shared.data.ui.Setting
import mapping.toAddresses
import org.joda.time.format.ISODateTimeFormat

/**
 * The customer as the server answers it. Postal code and birth date travel as the settings that
 * CustomerUpdateRequest writes ("CustomerPostalCode", "CustomerBirthDate").
 */
fun CustomerResponse.toCustomer(): com.lorlalin.shared.data.ui.Customer {
    // This local shadows the response's settings property. A null list stays null, so
    // Customer.settings can be null.
    val settings = settings?.map { Setting(it.name, it.value) }
    // A name-to-value map for the lookups below. With duplicate names, associate keeps the last
    // entry.
    val values = settings.orEmpty().associate { it.name to it.value }
    // Null Boolean flags become false, except termsAndConditionsFlag, which defaults to true.
    return com.lorlalin.shared.data.ui.Customer(
        id = id, email = email, phone = phone, password = password, first = first, last = last, token = token,
        isGuest = isGuest == true, isMigrated = isMigrated == true, isActive = isActive, middle = middle, avatarUrl = avatarUrl,
        allergyProfile = allergyProfile?.toProfilePreferences(), dietaryProfile = dietaryProfile?.toProfilePreferences(),
        postalCode = values["CustomerPostalCode"], birthDate = values["CustomerBirthDate"],
        isReceiveEmails = isReceiveEmails == true, isReceiveTexts = isReceiveTexts == true, isReceivePush = isReceivePushes == true,
        deliveryAddresses = deliveryAddresses.orEmpty().toAddresses(),
        deliveryPoints = deliveryPoints.orEmpty().map {
            // A point without a nested delivery point gets a default OrderDeliveryPoint(), and
            // missing ids become -1.
            CustomerDeliveryPoint(it.id ?: -1, it.restaurantId ?: -1, it.deliveryPoint?.toOrderDeliveryPoint() ?: OrderDeliveryPoint())
        },
        settings = settings,
        referralData = referralCodeResponse?.let { ReferralData(it.code, it.externalCode, it.shareUrl) },
        oauth = oAuthResponse?.let { OAuthData(it.provider, it.accessToken, it.userId) },
        customerCode = customerCode, processingMessage = processingMessage,
        restaurants = restaurants.orEmpty().map {
            // A missing id becomes -1, missing device texts become empty, and a null isDevice
            // becomes false.
            CustomerRestaurant(it.id ?: -1, it.deviceExternalId.orEmpty(), it.deviceName.orEmpty(), it.isDevice == true, it.serviceUrl)
        },
        termsAndConditionsFlag = termsAndConditionsFlag ?: true,
    )
}

/**
 * preferences is read as non-null. Each entry keeps its value and image URLs, and a missing code
 * or name becomes empty.
 */
private fun ProfilePreferencesResponse.toProfilePreferences() = ProfilePreferences(preferences.map {
    AllergyPreference(it.allergyId, it.code.orEmpty(), it.name.orEmpty(), it.value, it.imageUrl, it.imageUrlAlternative)
})

/**
 * Parses the same way as TableOrderMapper's toDateTime: null or blank gives null, and malformed
 * text throws.
 */
private fun String?.toDate() = this?.takeIf { it.isNotBlank() }?.let { ISODateTimeFormat.dateTimeParser().parseDateTime(it) }

/**
 * Recursive: a nested deliveryPoint is mapped by this same function, down to whatever depth the
 * response holds.
 */
fun DeliveryPoint.toOrderDeliveryPoint(): OrderDeliveryPoint = OrderDeliveryPoint(
    id = id ?: -1, name = name.orEmpty(), label = label.orEmpty(), deliveryPoint = deliveryPoint?.toOrderDeliveryPoint(),
    deliveryPointDescriptor = deliveryPointDescriptor,
    timeSlot = timeSlot?.run {
        // Positional: a missing id becomes -1 and missing days an empty list, the date is parsed
        // with toDate, and both trailing flags are always false.
        DeliveryPointTimeSlot(id ?: -1, timeOfDay, lastOrderTime, startTime, endTime, dayOfWeeks.orEmpty(), date.toDate(), false, false)
    },
)
