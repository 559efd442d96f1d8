/*
 * Describes a pairing with id, type, name, optional image and prices defaulting to empty.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.ui.Price

data class PairingInfo(
    val id: Int,
    val pairingType: PairingType,
    val name: String,
    val imageUrl: String?,
    val prices: List<Price> = emptyList()
)
