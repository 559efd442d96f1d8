/*
 * Two lifecycle observers that each cast an untyped value and pass it on. The first hands a
 * profile state, which may be null, to ProfileIoTransformer.renderState together with its view.
 * The second turns a card-number input result into either a submit event for the loyalty handler's
 * store or a Close event for the optional callbacks.
 */
package com.lorlalin.shared.features.order.details_v2

// Out of the build: the merged observer's kinds that no caller selects (the profile's state
// renderer and the loyalty card-number input's result handler), kept verbatim.

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.profile.ProfileContract2
import com.lorlalin.shared.features.profile.transformers.ProfileIoTransformer
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberContract
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberController
import presentation.ProfileView

class ProfileStateObserver(
    private val transformer: ProfileIoTransformer,
    private val view: ProfileView
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        ProfileIoTransformer.renderState(transformer, view, value as ProfileContract2.State?)
    }
}


class InputCardNumberResultObserver(
    private val handler: InputCardNumberController.Handler,
    private val callbacks: InputCardNumberController.Callbacks?
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // The value is cast to a nullable result, so null reaches the else branch and throws
        // NoWhenBranchMatchedException instead of being ignored.
        val result = value as InputCardNumberContract.Result?
        when (result) {
            is InputCardNumberContract.Result.CardNumberEntered -> {
                // The entered card number goes to the store unchanged, wrapped as
                // SubmitCardNumber.
                val event = LoyaltyCardContract.Event.SubmitCardNumber(result.cardNumber)
                handler.store.handleEvent(event)
            }
            InputCardNumberContract.Result.Cancelled -> {
                // Nothing is sent when callbacks or its onEvent is null.
                callbacks?.onEvent?.invoke(InputCardNumberController.Event.Close)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
