/*
 * Drives the report issue screen by turning events and use case results into ViewState and
 * DisputeEffect values. handleEvent starts flow use cases whose Result2 emissions reach
 * applyResult through collectors. Local edits are wrapped in UpdateViewState and also go through
 * applyResult as a Success. The overrides toViewState and toEffect map each Result2 to a new state
 * and to an optional effect. Every new state is copied from currentState, so a result changes only
 * the fields it names.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.presentation.BaseViewModel

class ReportIssueViewModel(
    getCachedCustomerUseCase: GetCachedCustomerUseCase,
    private val disputeUseCase: GetDisputesUseCase,
    private val appSettings: AppSettings,
) : BaseViewModel<DisputeEvent, ViewState, DisputeEffect>() {

    /**
     * Wraps a whole ViewState so that a local edit can go through applyResult like a use case
     * result, and toViewState returns it unchanged.
     */
    data class UpdateViewState(val viewState: ViewState)

    /**
     * Starts the cached customer use case when the view model is built, and its success only
     * clears isLoading.
     */
    init {
        launchFlowUseCase(
            getCachedCustomerUseCase,
            Unit,
            ResultCollector(this@ReportIssueViewModel),
        )
    }
    override fun handleEvent(event: DisputeEvent) {
        when (event) {
            is DisputeEvent.OnInit -> {
                when (val flowData = event.flowData) {
                    is DisputeFlowData.CreateDisputeFlowData -> {
                        // Fetches the disputes for the restaurant, sending -1 for a null
                        // restaurantId, and the results come back through FlowResultCollector into
                        // applyResult.
                        launchFlowUseCase(
                            disputeUseCase,
                            GetDisputesRequest(flowData.restaurantId?:-1),
                            FlowResultCollector(this@ReportIssueViewModel)
                        )
                    }
                    is DisputeFlowData.EditDisputeFlowData -> {
                        throw NotImplementedError()
                    }
                }
                // Stores the chosen order item by copying the current state, so the issues,
                // selection and loading flag that are already set stay as they are.
                applyResult(Result2.Success(UpdateViewState(
                    currentState().copy(
                        orderMenuItem = event.flowData.orderMenuItemResponse
                    )
                )))
            }
            is DisputeEvent.OnIssueSelectedEvent -> applyResult(Result2.Success(UpdateViewState(
                currentState().copy(
                    selectedIssue = event.issue
                )
            )))

            // Confirms only when both an item and an issue are set, and otherwise does nothing,
            // with no effect or error.
            DisputeEvent.OnConfirm -> {
                val orderMenuItem = currentState().orderMenuItem
                val selectedIssue = currentState().selectedIssue
                if (orderMenuItem != null && selectedIssue != null) {
                    // The pair is wrapped as a Success so that toEffect, which keeps DisputeEffect
                    // data, passes it on unchanged.
                    applyEffect(Result2.Success(DisputeEffect.OnConfirmEffect(
                        orderMenuItem,
                        selectedIssue
                    )))
                }
            }
        }
    }

    /**
     * Success data that is not a DisputeEffect gives no effect, and neither does Error or Loading,
     * so here a failed fetch only clears isLoading.
     */
    override fun toEffect(result: Result2<*>): DisputeEffect? {
        when (result) {
            is Result2.Success<*> -> {
                return when (val data1 = result.data) {
                    else ->
                        // Only effect data produces an effect.
                        if(data1 is DisputeEffect) data1 else null
                }
            }
            is Result2.Error -> return null
            Result2.Loading -> return null
        }
    }

    override fun toViewState(result: Result2<*>): ViewState {
        val state = currentState()
        when (result) {
            is Result2.Success<*> -> {
                // For example, a GetDisputesResult with three reasons sets issues to those three
                // and clears isLoading, while success data of an unlisted type throws
                // IllegalArgumentException.
                return when (val data = result.data) {
                    is GetCachedCustomerUseCase.GetCachedCustomerResult ->
                        state.copy(
                            isLoading = false
                        )

                    is GetDisputesResult ->
                        state.copy(
                            isLoading = false,
                            issues = data.reasons
                        )

                    is UpdateViewState -> data.viewState
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
            is Result2.Error -> return state.copy(
                isLoading = false
            )
            Result2.Loading -> return state.copy(
                isLoading = true
            )
        }
    }

    /**
     * Falls back to a default ViewState, not loading and with nothing chosen, while viewState
     * holds null.
     */
    fun currentState(): ViewState {
        return viewState.value ?: ViewState()
    }
}
