/*
 * Names the delivery point kinds for Gson JSON mapping.
 */
package com.lorlalin.shared.data.ui

import com.google.gson.annotations.SerializedName

enum class DeliveryPointType {
    @SerializedName("Point")
    Point,
    /**
     * The JSON text differs in case from the constant name.
     */
    @SerializedName("Autocomplete")
    AutoComplete,
    @SerializedName("FreeForm")
    FreeForm,
    @SerializedName("OneTimeEvent")
    OneTimeEvent;
}
