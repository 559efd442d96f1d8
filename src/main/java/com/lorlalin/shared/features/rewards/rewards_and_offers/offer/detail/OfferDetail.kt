/*
 * Holds one offer, brand offer or reward flattened into a single shape for the detail screen, with
 * offerDetailType recording which source filled it.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import com.lorlalin.shared.data.ui.PromotionTrigger
import org.joda.time.DateTime

/**
 * Fields after offerDetailType default to null, and quantity to 0, so a caller can leave out
 * values its source lacks.
 */
data class OfferDetail(
    val id: Int,
    val name: String,
    val description: String,
    val imageUrl: String?,
    val startDate: DateTime?,
    val endDate: DateTime?,
    val termsAndCondition: String?,

    val offerDetailType: OfferDetailType,

    val triggers: List<PromotionTrigger>? = null,
    val amount: Double? = null,
    val pointsValue: Double? = null,
    val valueIsAmount: Boolean? = null,
    val unitOfMeasure: String? = null,
    val quantity: Int = 0,
    val disclaimer: String? = null,
)
