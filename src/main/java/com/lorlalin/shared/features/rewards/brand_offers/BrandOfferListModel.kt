/*
 * Immutable state for the brand offer list: the offers to show.
 */
package com.lorlalin.shared.features.rewards.brand_offers

import com.lorlalin.shared.data.ui.BrandOffer

internal data class Model(val offers: List<BrandOffer>)
