package com.lorlalin.shared.data.availability

import com.google.gson.annotations.SerializedName

/**
 * Availability statuses as used by the server
 */
enum class ServerAvailabilityStatus {
    /**
     * The SerializedName strings are the server's wire names, so renaming a constant leaves parsing
     * unchanged.
     */
    @SerializedName("Available")
    Available,

    @SerializedName("Invalid")
    Invalid,

    @SerializedName("SoldOut")
    SoldOut,

    @SerializedName("NotAvailable")
    NotAvailable
}
