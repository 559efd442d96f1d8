/*
 * Holds the settings sent to turn on or change automatic reloading of a card.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

data class AutoReloadRequest(
    val cardId: Int,
    val programId: Int?,
    val autoReloadEnabled: Boolean,
    val balanceThreshold: Double,
    val reloadAmount: Double,
    val vaultId: Int,
)
