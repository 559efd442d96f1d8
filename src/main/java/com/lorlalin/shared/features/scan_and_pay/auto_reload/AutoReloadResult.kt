/*
 * Action carrying one card's auto-reload settings, amount, balance threshold and vault id.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import actions.Action

data class SetupAutoReloadResult(
    val cardId: Int,
    val autoReloadEnabled: Boolean,
    val autoReloadAmount: Double,
    val balanceThreshold: Double,
    val vaultId: Int
): Action
