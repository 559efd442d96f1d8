/*
 * Defines the referral view model's typed contract: three parameter-free actions it accepts,
 * effects it emits to dismiss or report an error message, and the state it exposes for rendering.
 */
package app.referral

import com.lorlalin.shared.presentation.ViewModelContract

interface ReferralContract :
    ViewModelContract<ReferralContract.ReferralAction,
    ReferralContract.ViewState, ReferralContract.ReferralEffect> {

    sealed class ReferralAction : ViewModelContract.ViewEffect {
        object Load : ReferralAction()
        object Retry : ReferralAction()
        object Back : ReferralAction()
    }

    sealed class ReferralEffect : ViewModelContract.Effect {
        object Dismissed : ReferralEffect()
        data class ErrorEffect(val message: String) : ReferralEffect()
    }

    /**
     * referralCode and shareLink are nullable, so rendering must handle their absence.
     */
    data class ViewState(
        val referralCode: String?,
        val screenLoading: Boolean,
        val userName: String,
        val referralDiscount: String,
        val shareLink: String?,
        val isGuest: Boolean
    )
}
