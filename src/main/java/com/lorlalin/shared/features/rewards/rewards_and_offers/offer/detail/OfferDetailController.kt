/*
 * Exposes where the detail screen's actions go; Impl returns the listOutput function from
 * Dependencies, so each action reaches the callback the host supplied.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import android.content.Context

interface OfferDetailController {
    fun events(): (OfferDetailAction) -> Unit

    interface Dependencies {
        val listOutput: (OfferDetailAction) -> Unit
    }

    /** Hands the detail screen's actions to its host. */
    class Impl(
        context: Context,
        flowData: OfferDetailFlowData,
        store: OfferDetailContract,
        val dependencies: Dependencies
    ) : OfferDetailController {
        /**
         * Since listOutput is a val, every call returns the same function, and actions pass
         * through without buffering or filtering.
         */
        override fun events(): (OfferDetailAction) -> Unit = dependencies.listOutput
    }
}
