/*
 * Loads referral screen data and merges each use-case result into one view state, turning errors
 * into one-off effects. Construction sends Load, which calls getCustomer. Customer results set
 * guest status and name, and share results set the code, discount text and link. Each result is
 * applied to the current viewState value, or to a loading default with a 5 percent discount when
 * no state exists yet.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import app.orders.OrderEventSender
import app.referral.ReferralContract
import app.referral.ReferralContract.ReferralAction
import app.referral.ReferralContract.ReferralEffect
import app.referral.ReferralContract.ViewState as ReferralState
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.referral.GetShareWithFriendUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.exeption.SuccessNotHandledException
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import com.lorlalin.shared.util.PriceFormatter
import kotlinx.coroutines.launch

class ShareReferralViewModel(
    internal val cachedCustomerUseCase: GetCachedCustomerUseCase,
    internal val referralUseCase: GetShareWithFriendUseCase,
    localizedFormatter: LocalizedMeasureFormatter,
    private val analyticsTracker: OrderEventSender
) : BaseViewModel<ReferralAction, ReferralState, ReferralEffect>(), ReferralContract {

    /**
     * Kept under the PriceFormatter type; only its number and percentage formatting is used here.
     */
    private val stringFormatter: PriceFormatter = localizedFormatter

    init {
        // Loading starts on construction, so no outside Load call is needed.
        handleEvent(ReferralAction.Load)
    }

    override fun toViewState(result: Result2<*>): ReferralState {
        val state = viewState.value ?: ReferralState(
            referralCode = null,
            screenLoading = true,
            userName = "",
            referralDiscount = stringFormatter.formatPercentage(5.0),
            shareLink = null,
            isGuest = false
        )
        // A success carrying any other payload type throws SuccessNotHandledException. Error and
        // Loading change only screenLoading.
        return when (result) {
            is Result2.Success<*> -> when (val data = result.data) {
                is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                    val isGuest = data.customer.isGuest
                    // For guests, loading ends here. For others, the previous loading flag stays
                    // until a share result or an error arrives.
                    state.copy(
                        isGuest = isGuest,
                        userName = data.customer.first ?: "",
                        screenLoading = if (isGuest) false else state.screenLoading
                    )
                }

                is GetShareWithFriendUseCase.Result -> {
                    val referralEntity = data.referralEntity
                    // A null discount goes through formatPercentage(null). A value of 10 with
                    // valueIsAmount true is also shown through formatPercentage.
                    val discount = referralEntity.promoOfferDiscount
                    // the plain number is used only when the discount is not flagged by valueIsAmount
                    val discountString = stringFormatter.formatNumber(discount?.value)
                        ?.takeIf { discount != null && !discount.valueIsAmount }
                        ?: stringFormatter.formatPercentage(discount?.value)
                    state.copy(
                        referralCode = referralEntity.promoCode,
                        screenLoading = false,
                        referralDiscount = discountString,
                        shareLink = referralEntity.shareUrl
                    )
                }

                else -> throw SuccessNotHandledException(result)
            }

            is Result2.Error -> state.copy(screenLoading = false)
            is Result2.Loading -> state.copy(screenLoading = true)
        }
    }


    /**
     * Connection failures close the screen through Dismissed. Other errors carry their message, or
     * a fixed fallback text when it is null. Success and loading emit no effect.
     */
    override fun toEffect(result: Result2<*>): ReferralEffect? = when (result) {
        is Result2.Success<*> -> null
        is Result2.Error -> when (result.exception) {
            is ConnectionException -> ReferralEffect.Dismissed
            else -> ReferralEffect.ErrorEffect(result.exception.message ?: "Unknown error")
        }
        is Result2.Loading -> null
    }

    /**
     * Load and Retry both fetch the customer again; Back does nothing here.
     */
    override fun handleEvent(event: ReferralAction) {
        when (event) {
            is ReferralAction.Load, ReferralAction.Retry -> getCustomer()
            is ReferralAction.Back -> Unit
        }
    }
}
