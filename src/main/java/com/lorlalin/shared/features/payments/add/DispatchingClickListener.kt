package com.lorlalin.shared.features.payments.add

import android.view.View
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteFragment
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardViewImpl
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsFragment

/**
 * Click listener that performs the action selected by [index] on [target]. The kinds that no caller
 * selects stand, out of the build, in DispatchingClickListenerUnselected.kt.
 */
class DispatchingClickListener(
    val index: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // v is ignored, so the action depends only on index and target.
        when (index) {
            1 -> {
                val fragment = target as CustomerCardRegistrationCompleteFragment
                // customerCard is read at click time, so the card current at the click is sent.
                fragment.viewModel.handleEvent(
                    PaymentCardsContract.Event.NavigateAfterCardRegistrationCompleteScreenEvent(fragment.customerCard),
                )
            }
            3 -> (target as AddCustomerCardViewImpl).onRegister()
            4 -> (target as PaymentCardProgramsFragment).activity?.onBackPressed()
        }
    }
}
