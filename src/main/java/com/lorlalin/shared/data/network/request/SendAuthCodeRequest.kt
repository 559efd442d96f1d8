/*
 * Single-field body that Gson writes under the PhoneNumber key.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class SendAuthCodeRequest(@SerializedName("PhoneNumber")  val phone: String)
