/*
 * Converts the server's saved delivery addresses into a mutable ArrayList of UI addresses, one for
 * each response and in the same order.
 */
package mapping

import app.model.DeliveryAddressResponse
import com.lorlalin.shared.data.ui.DeliveryAddress

/** The customer's saved delivery addresses as the server lists them; missing texts become empty. */
fun List<DeliveryAddressResponse>.toAddresses(): ArrayList<DeliveryAddress> = mapTo(ArrayList()) {
    // Null flags count as false and null coordinates as 0.0, while phone number, address line and
    // label stay nullable.
    DeliveryAddress(
        id = it.id,
        defaultAddressFlag = it.defaultAddressFlag == true,
        streetName = it.streetName.orEmpty(),
        suiteNumber = it.suiteNumber.orEmpty(),
        buzzCode = it.buzzCode.orEmpty(),
        postalCode = it.postalCode.orEmpty(),
        country = it.country.orEmpty(),
        province = it.province.orEmpty(),
        city = it.city.orEmpty(),
        latitude = it.latitude ?: 0.0,
        longitude = it.longitude ?: 0.0,
        defaultDeliveryAddressFlag = it.defaultDeliveryAddressFlag == true,
        phoneNumber = it.phoneNum,
        notes = it.notes.orEmpty(),
        addressLine1 = it.addressLine1,
        label = it.label,
    )
}
