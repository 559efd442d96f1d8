/*
 * Email and password pair that Gson writes under the Email and Password keys.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CustomerSignInRequest(@SerializedName("Email")val email: String,
                                 @SerializedName("Password")val password: String)
