package com.lorlalin.shared.features.landing.home.view

import com.lorlalin.shared.data.brands.SelectedBrand
import app.viewmodel.ViewModelContract

interface CurrentCampusView : ViewModelContract<CurrentCampusView.Model, CurrentCampusView.HomeInput> {
    data class Model(
        val isLoading: Boolean,
        val isGuest: Boolean,
        val campus: SelectedBrand?,
        val isHideGuestCustomerGreetings: Boolean
    )

    /**
     * ChangeLocationClick is a singleton object, so an exhaustive `when` over HomeInput can match it by
     * identity.
     */
    sealed class HomeInput {
        object ChangeLocationClick : HomeInput()
    }
}
