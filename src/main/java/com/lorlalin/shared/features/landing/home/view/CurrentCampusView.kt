package com.lorlalin.shared.features.landing.home.view

import com.lorlalin.shared.data.brands.SelectedBrand
import app.viewmodel.ViewModelContract

interface CurrentCampusView : ViewModelContract<CurrentCampusView.Model, CurrentCampusView.HomeInput> {
    data class Model(
        val isLoading: Boolean,
        val isGuest: Boolean,
        val campus: SelectedBrand?,
        val isHideGuestCustomerGreetings: Boolean
    ) {
        val selectedBrand: SelectedBrand? get() = campus
        /** A signed-in customer can pick a campus: the home offers the campus button. */
        val isBrandAvailable: Boolean get() = !isGuest
        /** The campus logo stands in for the guest greetings. */
        val isDefaultBrand: Boolean get() = isHideGuestCustomerGreetings
    }

    /**
     * ChangeLocationClick is a singleton object, so an exhaustive `when` over HomeInput can match it by
     * identity.
     */
    sealed class HomeInput {
        object ChangeLocationClick : HomeInput()
    }
}
