/*
 * Turns screen events into results and maps each result to an effect and a view state. Dismiss and
 * close clicks are wrapped directly as successful results. Screen load instead collects the
 * cached-customer flow and hands each emitted result on unchanged. toEffect uses the customer's
 * guest flag to choose between having a customer and needing a login. toViewState keeps the
 * current state for handled successes, while errors and loading build a new state.
 */
package com.lorlalin.shared.features.location.order_flow

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowEffect.CloseEffect
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowEffect.DismissEffect
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowEffect.ErrorEffect
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowEffect.HasCustomerEffect
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowEffect.RequiresLoginEffect
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.CoroutineUtils
import app.api2.Result2 as Result

class SelectOrderFlowViewModel(private val cachedCustomerUseCase: GetCachedCustomerUseCase) :
    BaseViewModel<SelectOrderFlowEvent, SelectOrderFlowViewState, SelectOrderFlowEffect>() {

    override fun handleEvent(event: SelectOrderFlowEvent) {
        when (event) {
            SelectOrderFlowEvent.DismissClicked -> {
                applyResult(Result.Success(DismissEffect))
            }
            SelectOrderFlowEvent.ScreenLoaded -> {
                // Collection runs in viewModelScope, so it is tied to the view model's lifetime;
                // every emission, whatever its Result subtype, reaches applyResult.
                CoroutineUtils.launch(viewModelScope) {
                    cachedCustomerUseCase.invokeFlow(Unit).collect {
                        applyResult(it)
                    }
                }
            }
            SelectOrderFlowEvent.CloseClicked -> {
                applyResult(Result.Success(CloseEffect))
            }
        }
    }

    /**
     * Only the three pass-through effects and the cached-customer result map to effects on
     * success; any other success data, and any result that is neither Success nor Error, gives
     * null.
     */
    override fun toEffect(result: Result<*>): SelectOrderFlowEffect? {
        return when (result) {
            is Result.Success -> {
                when (val data = result.data) {
                    is DismissEffect -> {
                        data
                    }
                    is CloseEffect -> {
                        data
                    }
                    is RequiresLoginEffect -> {
                        data
                    }
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        // Example: a customer with isGuest = false yields HasCustomerEffect, and
                        // isGuest = true yields RequiresLoginEffect.
                        if (!data.customer.isGuest) {
                            HasCustomerEffect
                        } else {
                            RequiresLoginEffect
                        }
                    }
                    else -> null
                }
            }
            is Result.Error -> {
                // A null localized message falls back to a fixed text, so ErrorEffect built here
                // never holds null.
                ErrorEffect(result.exception.localizedMessage ?: "Unknown Exception")
            }
            else -> null
        }
    }

    override fun toViewState(result: Result<*>): SelectOrderFlowViewState {
        // With no state yet, a default state with isLoading false is the base that successes
        // return.
        val currentState = viewState.value ?: SelectOrderFlowViewState()
        return when (result) {
            is Result.Success -> {
                when (val data = result.data) {
                    DismissEffect, CloseEffect, is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        currentState
                    }
                    else -> {
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
            is Result.Error -> {
                // Error and Loading build new states rather than copying currentState, so any
                // field added to the state would reset to its default here.
                SelectOrderFlowViewState(
                    isLoading = false,
                )
            }
            is Result.Loading -> {
                SelectOrderFlowViewState(
                    isLoading = true,
                )
            }
        }
    }
}
