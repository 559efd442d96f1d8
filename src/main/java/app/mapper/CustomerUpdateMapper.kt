package app.mapper

import com.lorlalin.shared.data.network.request.CustomerUpdateRequest
import com.lorlalin.shared.data.ui.Customer
import mappers.toRequest

/**
 * The customer's own profile as customers/{id} takes it back; the postal code and birth date also
 * go in as settings, as the field-by-field updates send them.
 */
fun Customer.toUpdateRequest() = CustomerUpdateRequest(
    email = email, first = first, last = last, phoneNumber = phone, birthDate = birthDate,
    receiveEmails = isReceiveEmails, receiveTexts = isReceiveTexts, receivePushes = isReceivePush,
    password = password, deliveryAddresses = deliveryAddresses.map { it.toRequest() },
    termsAndConditionsFlag = termsAndConditionsFlag,
).apply {
    postalCode?.let { addPostalCodeSetting(it) }
    birthDate?.let { addBirthDateSetting(it) }
}
