/*
 * Lists the actions the detail screen reports; Dismiss is the only one.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

sealed class OfferDetailAction {
    object Dismiss : OfferDetailAction()
}
