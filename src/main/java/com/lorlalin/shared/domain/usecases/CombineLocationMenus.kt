/*
 * Merges a location's order context with the selected brand into one menu-details result. It
 * reduces two independent load states to a single Result2.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.LocationOrderContext

// Succeeds only when both results succeed; an error on either side wins over loading.
infix fun Result2<LocationOrderContext>.combineLocationMenus(
    other: Result2<SelectedBrand?>
): Result2<GetRestaurantMenusUseCase.LocationMenuDetailsResult> {
    return if (this is Result2.Success && other is Result2.Success) {
        // Example: a null brand or null locations counts as 0, and one location counts as 1, so
        // both give isSingleLocationInCampus true; two locations give false.
        Result2.Success(
            data = GetRestaurantMenusUseCase.LocationMenuDetailsResult(
                locationMenuDetails = this.data,
                isSingleLocationInCampus = (other.data?.locations?.size ?: 0) <= 1
            )
        )
    } else if (this is Result2.Error) {
        // This side's error is checked first, so when both fail, this error is returned.
        this
    } else if (other is Result2.Error) {
        other
    } else {
        // Reached when neither side is an error and they have not both succeeded.
        Result2.Loading
    }
}
