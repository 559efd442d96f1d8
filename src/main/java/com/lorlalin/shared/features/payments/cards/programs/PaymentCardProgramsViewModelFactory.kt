/*
 * Builds the view model for this screen.
 */
package com.lorlalin.shared.features.payments.cards.programs

import com.lorlalin.shared.features.payments.cards.customerCardsViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class PaymentCardProgramsViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, and the app component's customerCardsViewModel is returned, cast
        // to the requested type.
        return SharedApplication.INSTANCE.appComponent.customerCardsViewModel() as T
    }
}
