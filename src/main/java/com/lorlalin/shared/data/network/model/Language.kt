/*
 * Maps JSON language strings to two values; Gson writes "Fr" or "En" and also accepts the listed
 * alternates.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class Language {
    @SerializedName(value = "Fr", alternate = ["fr", "french", "French"])
    French,

    @SerializedName(value = "En", alternate = ["en", "eng", "english", "English"])
    English
}
