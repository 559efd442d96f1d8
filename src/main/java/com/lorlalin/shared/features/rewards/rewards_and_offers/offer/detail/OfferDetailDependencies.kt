/*
 * Bundles the detail screen's inputs; context and controller may be null, flow data and store may
 * not.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import android.content.Context

class OfferDetailDependencies(
    val context: Context?,
    val flowData: OfferDetailFlowData,
    val store: OfferDetailContract,
    val controller: OfferDetailController?,
)
