/*
 * Defines what the allergy preference view renders, a loading flag and a customer, and the events
 * it emits.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import com.lorlalin.shared.data.ui.AllergyPreference
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface View2 :
    ViewModelContract<View2.StateModel, View2.ViewEvent> {

    data class StateModel(
        val isLoading: Boolean,
        val customer: Customer
    )

    sealed class ViewEvent : ViewEffect {
        /**
         * A null list is passed unchanged into the store's update action.
         */
        data class DoneButtonClick(val allergies: List<AllergyPreference>?) : ViewEvent()
        object Cancel : ViewEvent()
    }

}
