/*
 * Drives the brand list screen by turning use-case results into a BrandListState and optional
 * one-off BrandListEffect values. At construction it loads the cached customer, fetches the
 * selected brand and then the first page, and starts listening for search requests. UI events
 * launch use cases whose results reach applyResult through relay collectors. toViewState folds
 * each Success into a copy of currentState(), and toEffect picks an effect for selections,
 * searches, closing and errors. The nested result types carry outcomes that no use case returns
 * directly.
 */
package com.lorlalin.shared.features.brands

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.brands.GetBrandsUseCase
import com.lorlalin.shared.data.brands.GetBrandsUseCaseResult
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCase
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCaseResult
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCase
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCaseRequest
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCaseResult
import com.lorlalin.shared.data.brands.SearchBrandsUseCase
import com.lorlalin.shared.data.brands.SearchBrandsUseCaseResult
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCaseRequest
import com.lorlalin.shared.data.brands.SelectBrandUseCaseResult
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.brands.BrandListViewModel.BrandListEffect
import com.lorlalin.shared.features.brands.BrandListViewModel.BrandListEvent
import com.lorlalin.shared.features.brands.BrandListViewModel.BrandListState
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import paging.LoadStatus
import app.api2.Result2 as Result
import app.api2.Result2.Error
import app.api2.Result2.Loading
import app.api2.Result2.Success
import app.orders.OrderEvent
import app.orders.OrderEventSender

class BrandListViewModel2(
        getCachedCustomerUseCase: GetCachedCustomerUseCase,
        val brandCache: GetBrandsUseCase,
        val firstPageUseCase: GetSelectedBrandUseCase,
        val searchUseCase: LoadCurrentBrandUseCase,
        val selectBrandUseCase: SelectBrandUseCase,
        val pageUseCase: SearchBrandsUseCase,
        locationDataSource: LocationDataSource2.Impl,
        val analyticsTracker: OrderEventSender

) : BaseViewModel<BrandListEvent, BrandListState, BrandListEffect>(), BrandListViewModel {

    /**
     * Stores the injected Impl instance under its LocationDataSource2 interface type.
     */
    val locationDataSource: LocationDataSource2 = locationDataSource

    internal val eventChannel: Channel<String> = Channel(Channel.CONFLATED)

    init {
        // The result arrives as GetCachedCustomerResult, and toViewState uses it only to set
        // state.customer.
        launchFlowUseCase(getCachedCustomerUseCase, Unit, ResultRelay(this@BrandListViewModel2))

        // Fetches the selected brand, and the first page is requested only after that succeeds.
        observeFirstPage()

        // subscribeToSearchRequests suspends, so it runs in viewModelScope and is cancelled with
        // the view model.
        viewModelScope.launch {
            subscribeToSearchRequests()
        }
    }

    override fun handleEvent(event: BrandListEvent) {
        when (event) {
            BrandListEvent.Loading -> {
                // Restarts the whole chain: the selected brand first, then the first page.
                observeFirstPage()
            }
            BrandListEvent.Refresh -> {
                viewModelScope.launch {
                    // Asks for the next page and keeps the loaded list.
                    loadNextPage()
                }
            }
            is BrandListEvent.BrandSelectedEvent -> {
                // toViewState keeps the old selectedBrand when the result's brand is null, and
                // toEffect proceeds only for a non-null brand.
                launchFlowUseCase(selectBrandUseCase, SelectBrandUseCaseRequest(event.id), SearchResultRelay(this@BrandListViewModel2))
            }
            is BrandListEvent.SearchQueryChangedEvent -> {
                viewModelScope.launch {
                    newSearchRequest(event.query)
                }

            }
            is BrandListEvent.Retry -> {
                // Reloads nothing: the wrapped CloseResult leaves state unchanged and becomes a
                // CloseEffect telling whether a brand is already selected.
                applyResult(Success(CloseResult(currentState().selectedBrand != null)))
            }
            is BrandListEvent.OnAccessCodeAddedEvent -> {
                // Its LoadCurrentBrandUseCaseResult makes toViewState call observeFirstPage again.
                launchFlowUseCase(searchUseCase, LoadCurrentBrandUseCaseRequest, DetailResultRelay(this@BrandListViewModel2))
            }
        }
    }

    override fun toEffect(result: Result<*>): BrandListEffect? {
        return when (result) {
            // Loading only sets isLoading in toViewState and produces no effect.
            Loading -> null
            is Success -> {
                when (val data = result.data) {
                    is BrandListEffect -> data
                    is SelectBrandUseCaseResult -> {
                        // The analytics event is sent only when a brand was selected, and a null
                        // brand also yields no effect.
                        if (data.selectedBrand != null) {
                            analyticsTracker.sendAll(OrderEvent.LoadingEvent())
                        }
                        data.selectedBrand?.let {
                            BrandListEffect.ProceedWithSelectedBrandEffect(it)
                        }
                    }
                    is SearchErrorResult -> BrandListEffect.SearchErrorEffect
                    is SearchBrandsUseCaseResult -> BrandListEffect.ShowSearchResultEffect(data.query, data.brands)
                    is CloseResult -> BrandListEffect.CloseEffect(data.hasSelectedBrand)
                    else -> null
                }
            }
            is Error -> {
                // A ConnectionException gets its own effect, and any other error shows its
                // localizedMessage, or "Unknown error" when that is null.
                when (val e = result.exception) {
                    is ConnectionException -> {
                        BrandListEffect.ConnectionErrorEffect
                    }
                    else -> BrandListEffect.ShowErrorEffect(e.localizedMessage ?: "Unknown error")
                }
            }
        }
    }

    override fun toViewState(result: Result<*>): BrandListState {
        // Each branch copies the current state, so fields it doesn't set are kept.
        var state = currentState()

        when (result) {
            is Success -> {
                when (val data = result.data) {
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        state = state.copy(customer = data.customer)
                    }
                    is GetSelectedBrandUseCaseResult -> {
                        // Clears the list and resets loadStatus, so the page that follows replaces
                        // the list.
                        state = state.copy(isLoading = false, brands = listOf(), loadStatus = LoadStatus.Idle, selectedBrand = data.currentBrand)
                    }
                    is GetBrandsUseCaseResult -> {
                        val items: List<Brand> = data.brands
                        // Later pages are appended to the loaded list, dropping brands already present
                        val allItems: List<Brand> = if (data.offset > 0) {
                            (state.brands + items).distinctBy { it.id }
                        } else {
                            // At offset 0 the page replaces the list: with offset 20, loaded ids
                            // [1,2] and page ids [2,3] give [1,2,3], but at offset 0 they give
                            // [2,3].
                            items
                        }

                        // Every page, including the first, sets loadStatus to Exhausted with that
                        // page's hasMoreItems flag and takes its coordinates.
                        state = state.copy(brands = allItems, loadStatus = LoadStatus.Exhausted(data.hasMoreItems), coordinates = data.coordinates)
                    }
                    is LoadingResult -> {
                        state = state.copy(loadStatus = LoadStatus.Idle)
                    }
                    is PaginationErrorResult -> {
                        // With nothing loaded yet, the failure is also re-applied as an Error so
                        // toEffect shows it, and otherwise only loadStatus marks it.
                        if (state.brands.isEmpty()) {
                            applyResult(Error(data.error))
                        }
                        state = state.copy(loadStatus = LoadStatus.Error)
                    }
                    is SelectBrandUseCaseResult -> {
                        // A null selection leaves the previous selectedBrand in place.
                        state = state.copy(isLoading = false, selectedBrand = data.selectedBrand ?: state.selectedBrand)
                    }
                    is LoadCurrentBrandUseCaseResult -> {
                        state = currentState()
                        // Refetches the selected brand, and on success the first page is loaded
                        // again.
                        observeFirstPage()
                    }
                    is BrandListEffect -> {} // handled in toEffect()
                    is SearchBrandsUseCaseResult -> {}
                    // These results change no state, since toEffect alone handles them.
                    CompletedResult -> {}
                    is CloseResult -> {}
                    is SearchErrorResult -> {}
                    else -> throw IllegalArgumentException("Unhandled success result: $data")
                }
            }
            is Error -> {
                // Errors only clear isLoading, and the user-facing effect comes from toEffect.
                state = state.copy(isLoading = false)
            }
            Loading -> {
                state = state.copy(isLoading = true)
            }
        }
        return state
    }

    internal fun currentState(): BrandListState {
        // Falls back to a default BrandListState until a state has been emitted.
        return viewState.value ?: BrandListState()
    }

    private fun observeFirstPage() {
        // Each emission is applied first, and only a Success launches loadFirstPage, once per
        // Success.
        val flow = object : FlowCollector<Result<Any>> {
            override suspend fun emit(value: Result<Any>) {
                applyResult(value)

                if (value is Success) {
                    viewModelScope.launch {
                        loadFirstPage()
                    }
                }
            }

        }
        launchFlowUseCase(firstPageUseCase, GetSelectedBrandUseCaseRequest, flow)
    }

    /**
     * Resets loadStatus to Idle.
     */
    object LoadingResult
    /**
     * Becomes SearchErrorEffect, and its error is not shown.
     */
    data class SearchErrorResult(val error: Exception)
    /**
     * Shows a full error only when no brands are loaded.
     */
    data class PaginationErrorResult(val error: Exception)
    /**
     * Changes neither state nor effects.
     */
    object CompletedResult
    /**
     * Becomes CloseEffect carrying hasSelectedBrand.
     */
    data class CloseResult(val hasSelectedBrand: Boolean)
}
