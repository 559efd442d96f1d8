/*
 * Immutable holder for contact and mailing details: names, phone and email default to empty
 * strings, while the subscription, terms and address fields default to null.
 */
package com.lorlalin.shared.features.contest

data class ContactInformationModel(
    val firstName: String = "",
    val lastName: String = "",
    val phone: String = "",
    val email: String = "",
    val subscribeEmail: Boolean? = null,
    val acceptTermsConditions: Boolean? = null,
    val address: String? = null,
    val city: String? = null,
    val province: String? = null,
    val country: String? = null,
    val postalCode: String? = null,
    val apartment: String? = null,
    val additionalInfo: String? = null


)
