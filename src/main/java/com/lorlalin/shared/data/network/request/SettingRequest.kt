/*
 * Name and value string pair that Gson writes under the Name and Value keys.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class SettingRequest(@SerializedName("Name") val name: String,
                          @SerializedName("Value") val value: String  )
