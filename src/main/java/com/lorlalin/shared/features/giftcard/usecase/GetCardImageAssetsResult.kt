/*
 * Holds the digital assets loaded for gift card images, possibly null.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.ui.DigitalAsset

data class GetCardImageAssetsResult(
    val digitalAssets: List<DigitalAsset>?
)
