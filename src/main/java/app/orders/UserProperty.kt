/*
 * Holds one user's profile, brand and device details as an immutable value.
 */
package app.orders

import org.joda.time.DateTime

/**
 * As a data class, equals, hashCode and copy cover all twelve fields, state included. The
 * secondary constructor takes eleven arguments and fills state with null.
 */
data class UserProperty (
    val deviceId: String,
    val customerId: Int?,
    val isGuest: Boolean,
    val customerEmail: String?,
    val customerFirstName: String?,
    val customerLastName: String?,
    val brandId: Int?,
    val brandName: String?,
    val state: String?,
    val language: String,
    val lastOrder: DateTime?,
    val clientName: String
) {
    // callers never supply a state; it is always null
    constructor(
        deviceId: String,
        customerId: Int?,
        isGuest: Boolean,
        customerEmail: String?,
        customerFirstName: String?,
        customerLastName: String?,
        brandId: Int?,
        brandName: String?,
        language: String,
        lastOrder: DateTime?,
        clientName: String
    ) : this(
        deviceId,
        customerId,
        isGuest,
        customerEmail,
        customerFirstName,
        customerLastName,
        brandId,
        brandName,
        null,
        language,
        lastOrder,
        clientName
    )
}
