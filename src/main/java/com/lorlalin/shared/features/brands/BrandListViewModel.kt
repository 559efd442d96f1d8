/*
 * Declares the brand list store contract through ViewModelContract's three type parameters.
 * BrandListEvent values go in and carry input such as search text, a chosen brand id or added
 * access codes. BrandListState holds the loaded brands and their context. BrandListEffect values
 * describe outcomes for the view.
 */
package com.lorlalin.shared.features.brands

import paging.LoadStatus
import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.presentation.ViewModelContract

interface BrandListViewModel :
    ViewModelContract<BrandListViewModel.BrandListEvent, BrandListViewModel.BrandListState, BrandListViewModel.BrandListEffect> {

    sealed class BrandListEvent {
        object Loading : BrandListEvent()
        data class OnAccessCodeAddedEvent(val accessCodes: List<AccessCode>) : BrandListEvent()
        data class SearchQueryChangedEvent(val query: String) : BrandListEvent()
        /**
         * Identifies the brand by an Int id, the same type as BrandListItem.BrandItem.id.
         */
        data class BrandSelectedEvent(val id: Int) : BrandListEvent()
        object Refresh : BrandListEvent()
        object Retry : BrandListEvent()
    }

    /**
     * The defaults describe the state before any load: isLoading is true, brands is empty and
     * loadStatus is Exhausted(true). The closest brand, the selection, the coordinates and the
     * customer stay null until set.
     */
    data class BrandListState(
        val isLoading: Boolean = true,
        val brands: List<Brand> = listOf(),
        val loadStatus: LoadStatus = LoadStatus.Exhausted(true),
        val closestBrand: Brand? = null,
        val selectedBrand: SelectedBrand? = null,
        val coordinates: GeoCoordinate? = null,
        val customer: Customer? = null

    )

    sealed class BrandListEffect {
        data class ProceedWithSelectedBrandEffect(val brand: SelectedBrand) : BrandListEffect()
        data class ShowSearchResultEffect(val query: String, val brands: List<Brand>) :
            BrandListEffect()

        data class ShowErrorEffect(val message: String) : BrandListEffect()
        /**
         * Carries only whether a brand was chosen, not the brand itself.
         */
        data class CloseEffect(val hasSelectedBrand: Boolean) : BrandListEffect()
        object Dismiss : BrandListEffect()
        object Loading : BrandListEffect()
        object Retry : BrandListEffect()
        object SearchErrorEffect : BrandListEffect()
        object ConnectionErrorEffect : BrandListEffect()
    }
}
