package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

data class CustomerUpdateRequest(
    @b_2("Email") var email: String? = null,
    @b_2("First") var first: String? = null,
    @b_2("Last") var last: String? = null,
    @b_2("PhoneNumber") var phoneNumber: String? = null,
    @b_2("Gender") var gender: String? = null,
    @b_2("BirthDate") var birthDate: String? = null,
    @b_2("CustomAllergies") var customAllergies: String? = null,
    @b_2("ExistingLoyaltyCardNumber") var existingLoyaltyCardNumber: String? = null,
    @b_2("ReceiveEmails") var receiveEmails: Boolean = false,
    @b_2("ReceiveTexts") var receiveTexts: Boolean = false,
    @b_2("ReceivePushes") var receivePushes: Boolean = false,
    @b_2("AccessCode") var accessCode: String? = null,
    @b_2("Password") var password: String?,
    @b_2("AllergyProfile") var allergyProfile: PreferencesRequest? = null,
    @b_2("DietaryProfile") var dietaryProfile: PreferencesRequest? = null,
    @b_2("Settings") private var settings: MutableList<SettingRequest>? = mutableListOf(),
    @b_2("DeliveryAddresses") var deliveryAddresses: List<CustomerDeliveryAddressRequest> = emptyList(),
    @b_2("TermsAndConditionsFlag") var termsAndConditionsFlag: Boolean? = null
) {

    /**
     * Drops any earlier birth date setting first, so the list keeps at most one entry per name.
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
     * Resets a null list to empty so the add that follows in the helpers always lands.
     */
    fun removeSetting(settingName: String) {
        if (settings == null) {
            settings = mutableListOf()
        }
        settings?.removeAll { setting -> setting.name == settingName }
    }
}
