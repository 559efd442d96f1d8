/*
 * Requests the customer card list; forceReload is handed to the user data source.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

data class GetCustomerCardsRequest(
    val forceReload: Boolean,
)
