/*
 * Adapts a LiveData Observer so that each emitted value is mapped to a ViewState and rendered.
 */
package com.lorlalin.shared.features.payments.cards.programs

import androidx.lifecycle.Observer

class PaymentCardProgramsObserver<T>(
    private val mapper: (T) -> PaymentCardProgramsContract.ViewState?,
    private val target: PaymentCardProgramsContract?
) : Observer<T> {

    override fun onChanged(it: T) {
        val state = mapper(it)

        // A null state from the mapper or a null target skips rendering.
        state?.let {
            target?.render(it)
        }
    }
}
