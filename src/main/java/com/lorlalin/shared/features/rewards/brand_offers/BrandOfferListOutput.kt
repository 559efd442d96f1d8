/*
 * Events the brand offer list sends to observers; the only one is a tapped offer.
 */
package com.lorlalin.shared.features.rewards.brand_offers

import com.lorlalin.shared.data.ui.BrandOffer

internal sealed class BrandOfferListOutput {
    data class OfferSelectedOutput(val offer: BrandOffer) : BrandOfferListOutput()
}
