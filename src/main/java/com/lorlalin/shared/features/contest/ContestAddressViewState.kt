/*
 * Immutable snapshot of the contest address form, with every field defaulted so the no-argument
 * constructor gives a hidden, idle, empty form.
 */
package com.lorlalin.shared.features.contest

/**
 * Each is*Valid flag is a nullable Boolean, so null stays distinct from false. Only name, email,
 * phone and address carry such a flag; city, province, country, postal code, apartment and
 * additional info have none. addressSuggestions defaults to null, which is distinct from an empty
 * list.
 */
data class ContestAddressViewState(
    val isLoading: Boolean = false,
    val isVisible: Boolean = false,
    val disclaimer: String? = null,
    val hasDelivery: Boolean = false,
    val firstName: String? = null,
    val isFirstNameValid: Boolean? = null,
    val lastName: String? = null,
    val isLastNameValid: Boolean? = null,
    val email: String? = null,
    val isEmailValid: Boolean? = null,
    val phone: String? = null,
    val isPhoneValid: Boolean? = null,
    val address: String? = null,
    val isAddressValid: Boolean? = null,
    val city: String? = null,
    val province: String? = null,
    val country: String? = null,
    val postalCode: String? = null,
    val apartment: String? = null,
    val additionalInfo: String? = null,
    val receiveEmails: Boolean = false,
    val addressSuggestions: List<AddressDetails>? = null
) {
    // Reports itself under the name ViewState
    override fun toString(): String =
        "ViewState(isLoading=$isLoading, isVisible=$isVisible, disclaimer=$disclaimer, hasDelivery=$hasDelivery, " +
            "firstName=$firstName, isFirstNameValid=$isFirstNameValid, lastName=$lastName, " +
            "isLastNameValid=$isLastNameValid, email=$email, isEmailValid=$isEmailValid, phone=$phone, " +
            "isPhoneValid=$isPhoneValid, address=$address, isAddressValid=$isAddressValid, city=$city, " +
            "province=$province, country=$country, postalCode=$postalCode, apartment=$apartment, " +
            "additionalInfo=$additionalInfo, receiveEmails=$receiveEmails, addressSuggestions=$addressSuggestions)"
}
