/*
 * Events a redeem screen emits: one carries a chosen item, one signals dismissal.
 */
package com.lorlalin.shared.features.rewards.redeem

import com.lorlalin.shared.data.ui.RedeemItem

sealed class RedeemEvent {
    data class OnRedeemItemSelectedEvent(
            val item: RedeemItem
    ) : RedeemEvent()

    object OnDismiss : RedeemEvent()
}
