/*
 * Maps the server's rewards-and-offers response into the app's models, one element for each
 * element and in the same order. Missing lists become empty mutable lists, missing texts become
 * "", missing quantities 0 and missing flags false. Promos and voucher discounts go through
 * toDiscount, offers through toOffer, rewards through toReward and offer triggers through
 * toTriggers.
 */
package mapper

import app.model.OfferResponse
import app.model.PromotionTriggerResponse
import app.model.RewardsAndOffersResponse
import app.model.VoucherResponse
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.PromotionReward
import com.lorlalin.shared.data.ui.PromotionTrigger
import com.lorlalin.shared.data.ui.PunchCardProgress
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.data.ui.RewardsAndOffers
import mappers.toDiscount

/** The server's promos, offers and rewards as the app shows them; missing lists become empty. */
fun RewardsAndOffersResponse.toOffersModel() = RewardsAndOffers(
    promos.orEmpty().map { it.toDiscount() }.toMutableList(),
    offers.orEmpty().map { it.toOffer() }.toMutableList(),
    rewards.orEmpty().map { it.toReward() }.toMutableList(),
)

/**
 * Triggers stay null when the offer sends none, rather than becoming an empty list.
 */
fun OfferResponse.toOffer() = Offer(
    id, name.orEmpty(), description.orEmpty(), imageUrl, startDateTime, endDateTime,
    termsAndConditions.orEmpty(), triggers?.toTriggers(), quantity ?: 0,
)

/**
 * A voucher with no paused or usableNow flag reads as neither paused nor usable now; the discount
 * stays null when absent.
 */
fun VoucherResponse.toReward() = Reward(
    externalId.orEmpty(), ruleName, ruleDescription, paused ?: false, usableNow ?: false, earnedDate,
    expireDate, discount?.toDiscount(), currencyCode, imageUrl, quantity ?: 0,
)

fun List<PromotionTriggerResponse>.toTriggers() = map {
    // A missing progress or rewards list stays null, and a reward's missing quantity becomes 0.
    PromotionTrigger(
        it.id, it.thresholdType, it.step, it.thresholdValue,
        it.progress?.let { p -> PunchCardProgress(p.type, p.value, p.threshold) },
        it.rewards?.map { r ->
            PromotionReward(r.id, r.type, r.value, r.valueIsAmount, r.label, r.imageUrl, r.pointsValue, r.quantity ?: 0)
        },
    )
}
