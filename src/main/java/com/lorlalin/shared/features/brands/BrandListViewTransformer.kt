/*
 * Converts between the brand list's view model and its screen. A view-model state is flattened
 * into grouped list rows, view events become view-model events or screen effects, and view-model
 * effects become screen effects. Access-code input is also mapped to view-model events. Each
 * mapping is a function-typed property that returns null for a null input or any input it does not
 * map. The resources and number formatter build the row labels, and flowData decides which effect
 * a close produces.
 */
package com.lorlalin.shared.features.brands

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.util.NumberFormatter
import paging.LoadStatus
import com.lorlalin.shared.features.brands.BrandListContract.BrandListEvent
import com.lorlalin.shared.features.brands.BrandListContract.Model as BrandListModel

class BrandListViewTransformer(
    private val resources: Resources,
    private val numberFormatter: NumberFormatter,
    private val flowData: BrandListFlowData
) {

    /**
     * Returns null, so the row shows no distance, when the formatter gives null or a blank string;
     * otherwise the formatted number is placed into the campus-distance string.
     */
    private fun formatDistance(distance: Double?): String? {
        val formatted = numberFormatter.formatPrice(distance)?.takeIf { it.isNotBlank() }
        return formatted?.let {
            resources.getString(R.string.mgn_location_filter_label_campus_distance, it)
        }
    }

    val viewStateToView: (BrandListViewModel.BrandListState?) -> BrandListModel? = viewModelState@ {
        if (it == null) return@viewModelState null
        val selectedBrand = it.selectedBrand
        val selectedBrandId: Int? = selectedBrand?.id
        // Only the first brand in the list can be marked closest, and only when the state has
        // coordinates; without coordinates no row is marked closest.
        val nearByBrandId: Int? = it.brands.firstOrNull()?.takeIf { brand -> it.coordinates != null }?.id
        val items: MutableList<BrandListItem> = mutableListOf<BrandListItem>().apply {
            // A selected brand is moved to the top under the my-locations header. Its distance is
            // taken from the matching entry in brands, so it is null when that brand is not in the
            // current list.
            if (selectedBrand != null) {
                add(
                    BrandListItem.BrandGroupItem(
                        title = resources.getString(R.string.mgn_location_filter_label_my_locations)
                    )
                )

                add(
                    selectedBrand.let { brand ->
                        BrandListItem.BrandItem(
                            id = brand.id,
                            title = brand.name,
                            distance = formatDistance(
                                it.brands.firstOrNull { brand -> brand.id == selectedBrandId }?.distance
                            ),
                            isSelected = true,
                            isClosest = brand.id == nearByBrandId
                        )
                    }
                )
            }

            // Declared locally so it can read selectedBrandId and nearByBrandId from this state.
            // The remaining brands are then grouped with one header per group, in first-seen
            // order. For example, with no coordinates, cities " Lyon" and "" give the headers
            // "Lyon" and the other-locations label, because a blank city falls back to that label
            // and a non-blank one is trimmed.
            fun Brand.toBrandItem(): BrandListItem.BrandItem =
                BrandListItem.BrandItem(
                    id = id,
                    title = name,
                    distance = formatDistance(this.distance),
                    isSelected = id == selectedBrandId,
                    isClosest = id == nearByBrandId
                )

            // Brands are grouped by city only when no location is known.
            addAll(
                it.brands.filterNot { brand -> brand.id == selectedBrandId }
                    .groupBy(keySelector = { brand -> (brand.address?.city?.takeIf { _ -> it.coordinates == null })?.ifBlank { null }?.trim()
                        ?: resources.getString(R.string.mgn_location_filter_label_other_locations) }).flatMap { (label, items) ->
                    listOf(BrandListItem.BrandGroupItem(label)) + items.map { brand -> brand.toBrandItem() }
                }
            )

            // A trailing row reflects pagination. Error appends the placeholder row, and Loading
            // appends a divider only after existing rows, so an empty loading list stays empty and
            // the view shows its skeleton instead.
            when (it.loadStatus) {
                is LoadStatus.Error -> add(BrandListItem.Placeholder)
                LoadStatus.Loading -> when (isNotEmpty()) {
                    true -> add(BrandListItem.Divider)
                    else -> Unit
                }

                is LoadStatus.Exhausted -> Unit
                null -> Unit
                else -> Unit
            }
        }
        // pagination passes the raw load status through; the view uses it for the skeleton choice
        // and for its paging checks.
        BrandListModel(
            listState = BrandListModel.BrandListState(
                items = items,
                pagination = it.loadStatus
            ),
            isLoading = it.isLoading
        )
    }

    /**
     * The search text is trimmed here, so " pizza " reaches the view model as "pizza".
     */
    val viewEventToStoreEvent: (BrandListEvent?) -> BrandListViewModel.BrandListEvent? = {
        when (it) {
            is BrandListEvent.SearchQueryChangedEvent -> BrandListViewModel.BrandListEvent.SearchQueryChangedEvent(query = it.query.trim())
            is BrandListEvent.BrandItemSelectedEvent -> BrandListViewModel.BrandListEvent.BrandSelectedEvent(id = it.brandId)
            BrandListEvent.ReloadRequested -> BrandListViewModel.BrandListEvent.Loading
            BrandListEvent.ListRefreshRequested -> BrandListViewModel.BrandListEvent.Refresh
            BrandListEvent.BackClicked -> BrandListViewModel.BrandListEvent.Retry
            else -> null
        }
    }

    /**
     * Only ListRetryRequested produces a screen effect directly; every other view event yields
     * null here.
     */
    val viewEventToOutput: (BrandListEvent?) -> BrandEffect? = {
        when (it) {
            BrandListEvent.ListRetryRequested -> BrandEffect.NavigateBack
            else -> null
        }
    }

    val storeEffectToOutput: (BrandListViewModel.BrandListEffect?) -> BrandEffect? = {
        when (it) {
            is BrandListViewModel.BrandListEffect.CloseEffect -> {
                // With flowData.required set and no brand chosen, a close becomes
                // BrandEffect.Loading; any other close becomes Retry.
                if (flowData.required && it.hasSelectedBrand.not()) {
                    BrandEffect.Loading
                }else {
                    BrandEffect.Retry
                }
            }

            // The view model's connection and search errors: the fragment shows Dismiss as the no-internet dialog and
            // Close as the failed-search toast.
            BrandListViewModel.BrandListEffect.Retry,
            BrandListViewModel.BrandListEffect.ConnectionErrorEffect -> BrandEffect.Dismiss
            BrandListViewModel.BrandListEffect.Dismiss -> BrandEffect.Finish
            BrandListViewModel.BrandListEffect.Loading,
            BrandListViewModel.BrandListEffect.SearchErrorEffect -> BrandEffect.Close
            is BrandListViewModel.BrandListEffect.ProceedWithSelectedBrandEffect -> BrandEffect.ProceedWithSelectedBrand(
                it.brand
            )

            is BrandListViewModel.BrandListEffect.ShowSearchResultEffect -> {
                // Each found brand becomes a suggestion whose placeId is its id as a string, which
                // the view parses back with toInt on click. The city, which may be null, becomes
                // the secondary text.
                BrandEffect.ShowSearchResults(
                    it.query,
                    it.brands.map { model ->
                        PredictionItem.AddressSuggestion(
                            placeId = model.id.toString(),
                            primaryText = model.name,
                            fullText = model.name,
                            secondaryText = model.address?.city
                        )

                    }
                )
            }

            is BrandListViewModel.BrandListEffect.ShowErrorEffect -> BrandEffect.ShowError(it.message)
            else -> null
        }
    }

    /**
     * Added access codes are forwarded with their codes, and a cancel maps to the view model's
     * Retry event.
     */
    val inputToStoreEvent: (AccessCodeEvent?) -> BrandListViewModel.BrandListEvent? = {
        when (it) {
            is AccessCodeEvent.OnAccessCodeAddedEvent -> BrandListViewModel.BrandListEvent.OnAccessCodeAddedEvent(it.accessCodes)
            AccessCodeEvent.Cancel -> BrandListViewModel.BrandListEvent.Retry
            else -> null
        }
    }
}
