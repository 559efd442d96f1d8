/*
 * Carries loyalty data: card balances, vegetable, program, redeemed points and redeem levels, plus
 * a shared default instance.
 */
package com.lorlalin.shared.data.ui

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.RedeemLevel
import com.google.gson.annotations.SerializedName

data class LoyaltyPoints(
    @field:SerializedName("balances")
    val balances: List<PaymentCardBalance>?,
    val vegetable: Vegetable?,
    val program: PaymentCardProgram?,
    val redeemedPoints: Double,
    val redeemLevels: List<RedeemLevel>
) {
    companion object {
        /**
         * NO_POINTS has empty balances and levels, no program, zero redeemed points and AVOCADO.
         */
        @JvmField  // Exposing as a static field.
        val NO_POINTS = LoyaltyPoints( emptyList(), Vegetable.AVOCADO, null, 0.0, emptyList())
    }
}
