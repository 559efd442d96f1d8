package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Constant names differ from their annotated strings, for example ON_APP_OPEN versus "OnAppOpen".
 */
enum class FrequencyType {
    @b_2("Daily") DAILY,
    @b_2("OnAppOpen") ON_APP_OPEN
}
