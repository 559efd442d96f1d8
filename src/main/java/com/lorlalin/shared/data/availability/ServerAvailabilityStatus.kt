package com.lorlalin.shared.data.availability

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Availability statuses as used by the server
 */
enum class ServerAvailabilityStatus {
    /**
     * The JsonKey strings are the server's wire names, so renaming a constant leaves parsing
     * unchanged.
     */
    @JsonKey("Available")
    Available,

    @JsonKey("Invalid")
    Invalid,

    @JsonKey("SoldOut")
    SoldOut,

    @JsonKey("NotAvailable")
    NotAvailable
}
