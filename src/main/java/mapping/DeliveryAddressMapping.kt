package mapping

import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.PlaceDetails

/** The delivery screen's place-to-address mapping (LocationDeliveryViewModel, SearchPlaceAction). */
object AvailabilityUtil {

    /** A place found on the map or by search as a delivery address; the street name holds its number and street. */
    fun toDeliveryAddress(place: PlaceDetails, isDefault: Boolean, phoneNumber: String?) = DeliveryAddress(
        defaultDeliveryAddressFlag = isDefault,
        streetName = listOfNotNull(place.streetNumber, place.street).filter { it.isNotBlank() }.joinToString(" "),
        suiteNumber = place.apartmentNumber.orEmpty(),
        postalCode = place.postalCode.orEmpty(),
        country = place.country.orEmpty(),
        countryCode = place.countryCode,
        province = place.province.orEmpty(),
        provinceCode = place.provinceCode,
        city = place.city.orEmpty(),
        latitude = place.latitude,
        longitude = place.longitude,
        phoneNumber = phoneNumber,
        addressLine1 = place.fullAddress,
    )
}
