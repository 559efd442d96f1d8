/*
 * Stores the edited phone number, which may be null, and clears the phone validity result to null.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState

internal class PhoneNumberChangedUpdate(private val phoneNumber: String?) : Function1<CheckoutState, CheckoutState> {
    override fun invoke(p1: CheckoutState): CheckoutState = p1.copy(phoneNumber = phoneNumber, isInputPhoneValid = null)
}
