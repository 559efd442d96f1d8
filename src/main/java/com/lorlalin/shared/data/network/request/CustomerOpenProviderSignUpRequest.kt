/*
 * Sign-up body for an account linked to an outside provider; Gson writes each non-null field under
 * its SerializedName key.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * The accountToken property is serialized as AccessToken, so its Kotlin name and JSON key differ.
 */
data class CustomerOpenProviderSignUpRequest (@SerializedName("Provider")val provider: String,
                                              @SerializedName("UserId")val userId: String,
                                              @SerializedName("AccessToken")val accountToken: String,
                                              @SerializedName("FirstName")val firstName: String,
                                              @SerializedName("LastName")val lastName: String,
                                              @SerializedName("Email")val email: String)
