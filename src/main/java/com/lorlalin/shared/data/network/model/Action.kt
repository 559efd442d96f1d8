/*
 * Maps JSON strings such as "NoAction" or "Sub" to constants through Gson's SerializedName
 * annotations.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class Action {
    @SerializedName("NoAction") NO_ACTION,
    @SerializedName("Add") ADD,
    @SerializedName("Remove") REMOVE,
    @SerializedName("Sub") SUB,
    @SerializedName("Default") DEFAULT
}
