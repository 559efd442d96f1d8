/*
 * Mutable sign-up body: its var properties can be changed after construction and before Gson
 * writes them under their SerializedName keys.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Only gender and accessCode have defaults. Because gender comes before birthDate, positional
 * calls must still pass it. receiveEmails is a non-null Boolean, so it is always written as true
 * or false.
 */
data class CustomerSignUpRequest(@SerializedName("Email") var email: String?,
                                 @SerializedName("First") var first: String?,
                                 @SerializedName("Last") var last: String?,
                                 @SerializedName("PhoneNumber") var phoneNumber: String?,
                                 @SerializedName("PostalCode") var postalCode: String?,
                                 @SerializedName("Gender") var gender: String? = null ,
                                 @SerializedName("BirthDate") var birthDate: String?,
                                 @SerializedName("ExistingLoyaltyCardNumber") var existingLoyaltyCardNumber: String?,
                                 @SerializedName("ReceiveEmails") var receiveEmails: Boolean,
                                 @SerializedName("AccessCode") var accessCode: String? = null,
                                 @SerializedName("Password") var password: String)
