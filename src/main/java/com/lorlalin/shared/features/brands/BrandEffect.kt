/*
 * Lists the outputs that BrandListBinding's effect handler receives from the brand list. Some
 * carry data: the chosen brand, a query with its suggestions, or an error message. The rest are
 * plain navigation or status signals.
 */
package com.lorlalin.shared.features.brands

import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.presentation.adapter.PredictionItem

sealed class BrandEffect {
    data class ProceedWithSelectedBrand(val selectedBrand: SelectedBrand) : BrandEffect()
    data class ShowSearchResults(val query: String, val suggestions: List<PredictionItem>) : BrandEffect()
    data class ShowError(val message: String) : BrandEffect()
    object NavigateBack : BrandEffect()
    object Close : BrandEffect()
    object Dismiss : BrandEffect()
    object Loading : BrandEffect()
    object Finish : BrandEffect()
    object Retry : BrandEffect()
}
