/*
 * Holds one snapshot of user-facing data: settings, offers, brand offers, allergens, badges,
 * payment card programs, the current and closest brand, and depth messages. Every field defaults
 * to null except depthMessages. That field defaults to an empty list, so a default instance
 * reports no depth messages rather than null.
 */
package com.lorlalin.shared.data.dataSource.user

import app.model.SettingResponse
import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.brands.ClosestBrand
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.Allergens
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.MenuItem

data class UserData(
    val settings: List<SettingResponse>? = null,
    val offers: List<MenuItem>? = null,
    val brandOffers: List<BrandOffer>? = null,
    val allergens: List<Allergens>? = null,
    val badges: List<BadgeModel>? = null,
    val paymentCardPrograms: List<PaymentCardProgram>? = null,
    val currentBrand: Brand? = null,
    val closestBrand: ClosestBrand? = null,
    val depthMessages: List<DepthMessage>? = emptyList(),
) {
    /**
     * Log output labels this object AppData, not UserData, so log searches must use that label.
     */
    override fun toString(): String =
        "AppData(settings=$settings, offers=$offers, brandOffers=$brandOffers, allergens=$allergens, " +
            "badges=$badges, paymentCardPrograms=$paymentCardPrograms, currentBrand=$currentBrand, " +
            "closestBrand=$closestBrand, depthMessages=$depthMessages)"
}
