package app.mapper

import com.lorlalin.shared.data.network.request.AllergyPreferenceRequest
import com.lorlalin.shared.data.network.request.PreferencesRequest
import com.lorlalin.shared.data.ui.ProfilePreferences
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
    allergyProfile = allergyProfile?.toPreferencesRequest(), dietaryProfile = dietaryProfile?.toPreferencesRequest(),
).apply {
    postalCode?.let { addPostalCodeSetting(it) }
    birthDate?.let { addBirthDateSetting(it) }
}

/** An allergy or dietary profile as the update sends it back: every preference with its value. */
fun ProfilePreferences.toPreferencesRequest() =
    PreferencesRequest(preference.map { AllergyPreferenceRequest(it.code, it.allergyId, it.name, it.value) })
