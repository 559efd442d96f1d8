/*
 * View model whose only state is the current customer. On construction it starts collecting the
 * observable customer use case through a ResultCollector, which passes each Result2 back into
 * applyResult. toViewState copies the customer from a successful result into the current state,
 * while error and loading results keep the previous state, or a fresh empty one if there is none
 * yet. Events are ignored and no effects are produced.
 */
package com.lorlalin.shared.features.history.favorite

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import app.api2.Result2

// ─── FavoritesViewModel ───────────────────────────────────────────────────────────────────────────

class FavoritesViewModel(
    getCustomerUseCase: GetObservableCustomerUseCase,
    private val appSettings: AppSettings
) : BaseViewModel<FavoriteEvent, ViewState, Any>() {

    init {
        // We observe this flow
        launchFlowUseCase(getCustomerUseCase, GetObservableCustomerRequest, ResultCollector(this))
    }

    // The name the history host observes the state under.
    val state get() = viewState

    override fun handleEvent(event: FavoriteEvent) {
    }

    /**
     * A Success carrying anything other than GetObservableCustomerResult throws, so any other use
     * case launched here needs its own branch.
     */
    override fun toViewState(result: Result2<*>): ViewState = when (result) {
        is Result2.Success<*> -> {
            val data = result.data
            if (data is GetObservableCustomerResult) {
                (viewState.value ?: ViewState()).copy(
                    customer = data.customer
                )
            } else {
                throw IllegalArgumentException("Success is not handled for data = $data")
            }
        }
        is Result2.Error, is Result2.Loading -> viewState.value ?: ViewState()
    }

    /**
     * Every result kind maps to null, so this view model never emits an effect.
     */
    override fun toEffect(result: Result2<*>): Any? = when (result) {
        is Result2.Success<*> -> null
        is Result2.Error -> null
        is Result2.Loading -> null
    }

}
