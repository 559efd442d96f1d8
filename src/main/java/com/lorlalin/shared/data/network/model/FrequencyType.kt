/*
 * Two frequencies; Gson maps the JSON strings Daily and OnAppOpen to these upper-case constants.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class FrequencyType {
    @SerializedName("Daily") DAILY,
    @SerializedName("OnAppOpen") ON_APP_OPEN
}
