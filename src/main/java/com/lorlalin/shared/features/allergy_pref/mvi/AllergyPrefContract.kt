/*
 * Defines the allergy-preference screen's contract: a single action carries an optional allergy
 * list, the view state pairs the edited customer with an optional initial copy, and the effects
 * report either an error message or finishing with a flag saying whether anything changed.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import com.lorlalin.shared.data.ui.AllergyPreference
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

interface AllergyPrefContract :
    ViewModelContract<
            AllergyPrefContract.AllergyAction,
            AllergyPrefContract.AllergyViewState,
            AllergyPrefContract.AllergyEffect> {

    /**
     * isModified is computed once at construction, so every copy() recalculates it; while
     * initialCustomer is null it is always true, because customer is non-null.
     */
    data class AllergyViewState(
        val isLoading: Boolean,
        val customer: Customer,
        val initialCustomer: Customer? = null,
    ) {
        // true when the customer differs from the initial one
        val isModified: Boolean = customer != initialCustomer
    }

    sealed class AllergyAction : ViewEffect {
        data class UpdateCustomerInput(
            val allergies: List<AllergyPreference>?
        ) : AllergyAction()
    }

    sealed class AllergyEffect {
        data class ErrorEffect(val message: String) : AllergyEffect()

        /**
         * modified tells the receiver whether the customer was changed before the screen closed.
         */
        data class FinishEffect(val modified: Boolean) : AllergyEffect()
    }
}
