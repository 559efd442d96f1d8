/*
 * Turns a location result into a proceed-to-order result, keeping only its location and pairing it
 * with the brand and login status fixed at construction, so it can be used as a plain function.
 */
package com.lorlalin.shared.features.landing.home.campus

import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.features.location.LocationResult

private class StartOrderLocationMapper(
    private val selectedBrand: SelectedBrand,
    private val loggedIn: Boolean
) : (LocationResult) -> HomeCampusViewModel.ProceedToOrderWithLocationResult {
    override fun invoke(res: LocationResult): HomeCampusViewModel.ProceedToOrderWithLocationResult {
        return HomeCampusViewModel.ProceedToOrderWithLocationResult(
            selectedBrand = selectedBrand,
            locationResult = res.location,
            loggedIn = loggedIn
        )
    }
}
