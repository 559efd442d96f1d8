/*
 * Pairs the restaurant id with the chosen beacon as input to CreateScanAndPayBasketUseCase.
 */
package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.ui.BeaconData

data class CreateScanAndPayBasketRequest(
    val restaurantId: Int,
    val beaconData: BeaconData
)
