package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.orderon.R

/** The styleable attribute sets that custom views read by index. */
object StyleableAttrs {
    val orderTypeButtonViewAttrs: IntArray = R.styleable.OrderTypeButtonView
    val REWARDS_AND_OFFERS_WITH_CARD_VIEW: IntArray = R.styleable.RewardsAndOffersWithCardView
}
