/*
 * Turns the flow data that opens the detail screen into one OfferDetail and its screen state. On
 * the init event, handleEvent maps whichever of the three flow kinds arrived into an OfferDetail
 * and passes it to applyResult as a Success wrapping GetOffersDetailResult. toViewState turns each
 * Result2 into a ViewState, keeping the last offer through loading and errors, while toEffect
 * gives an effect only for errors. No data is fetched here; every value comes from the flow data.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailContract.OfferDetailEffect
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailContract.OfferDetailEvent
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailContract.ViewState

class OfferDetailViewModel : BaseViewModel<OfferDetailEvent, ViewState, OfferDetailEffect>(), OfferDetailContract {

    /**
     * The only Success payload toViewState accepts; any other payload makes it throw.
     */
    data class GetOffersDetailResult(
        val offer: OfferDetail,
    )

    override fun handleEvent(event: OfferDetailEvent) {
        when (event) {
            is OfferDetailEvent.OnInitEvent -> {
                when (val data = event.flowData) {
                    is OfferDetailFlowData.ShowOfferDetailFlowData -> {
                        val offer = data.offer
                        // Only the first trigger and its first reward feed the value fields; with
                        // no triggers, or an empty list, amount, pointsValue and valueIsAmount all
                        // end up null.
                        val trigger = offer.triggers?.firstOrNull()
                        val reward = trigger?.rewards?.firstOrNull()
                        val o = OfferDetail(
                            id = offer.id,
                            name = offer.name,
                            description = offer.description,
                            imageUrl = offer.imageUrl,
                            startDate = offer.startDate,
                            endDate = offer.endDate,
                            termsAndCondition = offer.termsAndCondition,
                            offerDetailType = OfferDetailType.Offer,
                            triggers = offer.triggers,
                            amount = reward?.value?.toDoubleOrNull(),
                            pointsValue = reward?.pointsValue,
                            valueIsAmount = reward?.valueIsAmount,
                            unitOfMeasure = null,
                            quantity = offer.quantity,
                            disclaimer = null,
                        )
                        applyResult(Result2.Success(GetOffersDetailResult(offer = o)))
                    }
                    is OfferDetailFlowData.ShowOfferDetailBrandOfferFlowData -> {
                        // Brand offers may lack a name or description, so both fall back to an
                        // empty string because OfferDetail requires them.
                        val offer = data.brandOffer
                        val o = OfferDetail(
                            id = offer.id,
                            name = offer.name ?: "",
                            description = offer.description ?: "",
                            imageUrl = offer.imageUrl,
                            startDate = offer.effectiveDatetime,
                            endDate = offer.expiryDatetime,
                            termsAndCondition = null,
                            offerDetailType = OfferDetailType.BrandOffer,
                            triggers = null,
                            amount = offer.amount,
                            pointsValue = null,
                            valueIsAmount = null,
                            unitOfMeasure = offer.unitOfMeasure,
                            quantity = offer.quantity,
                            disclaimer = null,
                        )
                        applyResult(Result2.Success(GetOffersDetailResult(offer = o)))
                    }
                    is OfferDetailFlowData.ShowRewardDetailFlowData -> {
                        // A reward has no triggers of its own; its values come from its discount,
                        // which may be null, leaving those fields null too.
                        val reward = data.reward
                        val discount = reward.discount
                        // The id is fixed at -1 for every reward, so it cannot tell two rewards
                        // apart.
                        val o = OfferDetail(
                            id = -1,
                            name = discount?.name ?: "",
                            description = reward.ruleName
                                ?: discount?.description
                                ?: "",
                            imageUrl = reward.imageUrl,
                            startDate = reward.earnedDate,
                            endDate = reward.expireDate,
                            termsAndCondition = null,
                            offerDetailType = OfferDetailType.Reward,
                            triggers = null,
                            amount = discount?.value,
                            pointsValue = discount?.pointsValue,
                            valueIsAmount = discount?.valueIsAmount,
                            unitOfMeasure = null,
                            quantity = reward.quantity,
                            disclaimer = reward.ruleDescription,
                        )
                        applyResult(Result2.Success(GetOffersDetailResult(offer = o)))
                    }
                }
            }
        }
    }

    /**
     * A Success never yields an effect, because its inner when has only an else branch; only an
     * Error becomes one.
     */
    override fun toEffect(result: Result2<*>): OfferDetailEffect? {
        return when (result) {
            is Result2.Success<*> -> {
                when (val data = result.data) {
                    else -> {
                        null
                    }
                }
            }
            is Result2.Error -> {
                // Shows the exception's localized message, or "Unknown Exception" when that
                // message is null.
                OfferDetailEffect.Error(
                    TextMessage.CharSequenceTextMessage(
                        result.exception.localizedMessage ?: "Unknown Exception"
                    )
                )
            }
            else -> {
                // Any other result, such as Loading, raises no effect.
                null
            }
        }
    }

    override fun toViewState(result: Result2<*>): ViewState {
        // Falls back to an empty offer until a state has been emitted
        val state = viewState.value ?: ViewState(
            isLoading = false,
            offer = OfferDetail(
                id = 0,
                name = "",
                description = "",
                imageUrl = null,
                startDate = null,
                endDate = null,
                termsAndCondition = "",
                offerDetailType = OfferDetailType.Offer,
                triggers = null,
                amount = null,
                pointsValue = null,
                valueIsAmount = null,
                unitOfMeasure = null,
                quantity = 0,
                disclaimer = null,
            )
        )
        // Error and Loading reuse the previous offer so the screen keeps its content; only Success
        // replaces it.
        return when (result) {
            is Result2.Success<*> -> {
                when (val data = result.data) {
                    is GetOffersDetailResult -> {
                        ViewState(
                            isLoading = false,
                            offer = data.offer,
                        )
                    }
                    else -> {
                        // Reached if a Success carries anything but GetOffersDetailResult.
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
            is Result2.Error -> {
                // An error ends loading but leaves the offer as it was; the message goes out
                // through toEffect.
                ViewState(
                    isLoading = false,
                    offer = state.offer,
                )
            }
            is Result2.Loading -> {
                // Loading sets the flag while keeping the current offer, which is the empty
                // fallback if nothing has been emitted yet.
                ViewState(
                    isLoading = true,
                    offer = state.offer,
                )
            }
        }
    }
}
