/*
 * Carries the table order that dine-in check preparation starts from.
 */
package com.lorlalin.shared.features.checkout.dine_in

import com.lorlalin.shared.data.ui.TableOrder

data class PrepareDineInScanCheckOrderRequest(
    val tableOrder: TableOrder,
)
