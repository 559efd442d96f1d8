/*
 * Mutable Gson request body for updating a customer profile; only password must be given, and
 * every other field has a default. Named settings live in a private list that changes only through
 * the methods here. Each add first removes entries of the same name, so a name added this way
 * appears once.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CustomerUpdateRequest(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("First") var first: String? = null,
    @SerializedName("Last") var last: String? = null,
    @SerializedName("PhoneNumber") var phoneNumber: String? = null,
    @SerializedName("Gender") var gender: String? = null,
    @SerializedName("BirthDate") var birthDate: String? = null,
    @SerializedName("CustomAllergies") var customAllergies: String? = null,
    @SerializedName("ExistingLoyaltyCardNumber") var existingLoyaltyCardNumber: String? = null,
    @SerializedName("ReceiveEmails") var receiveEmails: Boolean = false,
    @SerializedName("ReceiveTexts") var receiveTexts: Boolean = false,
    @SerializedName("ReceivePushes") var receivePushes: Boolean = false,
    @SerializedName("AccessCode") var accessCode: String? = null,
    @SerializedName("Password") var password: String?,
    @SerializedName("AllergyProfile") var allergyProfile: PreferencesRequest? = null,
    @SerializedName("DietaryProfile") var dietaryProfile: PreferencesRequest? = null,
    @SerializedName("Settings") private var settings: MutableList<SettingRequest>? = mutableListOf(),
    @SerializedName("DeliveryAddresses") var deliveryAddresses: List<CustomerDeliveryAddressRequest> = emptyList(),
    @SerializedName("TermsAndConditionsFlag") var termsAndConditionsFlag: Boolean? = null
) {

    /**
     * Calling removeSetting first also turns a null list into an empty one, so the safe-call add
     * always runs; for example, [CustomerBirthDate=a] becomes [CustomerBirthDate=b] after adding
     * b.
     */
    fun addBirthDateSetting(birthdayDate: String) {
        removeSetting("CustomerBirthDate")
        settings?.add(SettingRequest("CustomerBirthDate", birthdayDate))
    }

    fun addPostalCodeSetting(postalCode: String) {
        removeSetting("CustomerPostalCode")
        settings?.add(SettingRequest("CustomerPostalCode", postalCode))
    }

    /**
     * Drops every entry with this name, duplicates included; with no match the list is left as it
     * was.
     */
    fun removeSetting(settingName: String) {
        if (settings == null) {
            settings = mutableListOf()
        }
        settings?.removeAll { setting -> setting.name == settingName }
    }
}
