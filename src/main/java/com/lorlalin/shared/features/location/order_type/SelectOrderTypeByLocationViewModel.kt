/*
 * Holds the flow data given by OnInit and routes each order-type selection. Curbside runs the
 * curbside use case with an OrderTypeEventCollector, pay at counter emits its effect directly, and
 * any other type navigates at once. Results map to a copy of the current view state with only
 * isLoading changed, and to at most one effect. Handling any selection before OnInit throws
 * UninitializedPropertyAccessException, because flowData is lateinit.
 */
package com.lorlalin.shared.features.location.order_type

import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase.GetCurbsideDataRequest
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase.GetCurbsideDataResult
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationEvent.OnCurbsideDataAddedEvent
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationEvent.OnInit
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationEvent.OnSelectOrderTypeEvent
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2 as Result

/**
 * This ViewModel processes events for the SelectOrderTypeByLocation screen.
 * It receives events from the [SelectOrderTypeByLocationFragment] via
 * [handleEvent], checks curbside data where needed and maps results to
 * [ViewState] and [SelectOrderTypeEffect].
 */
class SelectOrderTypeByLocationViewModel(private val curbsideUseCase: GetCurbsideDataUseCase) :
    BaseViewModel<SelectOrderTypeByLocationEvent, ViewState, SelectOrderTypeEffect>() {

    /**
     * Set only by OnInit, and read both for the curbside request and by navigateToOrder.
     */
    private lateinit var flowData: SelectOrderTypeByLocationFlowData

    override fun handleEvent(event: SelectOrderTypeByLocationEvent) {
        when (event) {
            is OnInit -> flowData = event.flowData
            is OnSelectOrderTypeEvent -> when (event.orderType) {
                OrderTypeSelection.CurbsideOrder -> {
                    val params = GetCurbsideDataRequest(flowData.location.id)
                    // The collector gets the selection, so non-null curbside data leads to
                    // curbside navigation and null data leads to NoCurbsideDataEffect.
                    launchFlowUseCase(curbsideUseCase, params, OrderTypeEventCollector(this, event.orderType))
                }
                // Emits no navigation; the fragment opens the mobile pay sheet instead.
                OrderTypeSelection.PayAtCounter -> applyEffect(Result.Success(SelectOrderTypeEffect.PayAtCounterEffect))
                else -> navigateToOrder(event.orderType)
            }
            is OnCurbsideDataAddedEvent -> navigateToOrder(OrderTypeSelection.CurbsideOrder)
        }
    }

    /**
     * Each branch copies the current state, or a non-loading default when none exists, and sets
     * isLoading alone. For example, Loading with no prior state gives ViewState(isLoading = true).
     * A Success whose data is not a GetCurbsideDataResult throws IllegalArgumentException.
     */
    override fun toViewState(result: Result<*>): ViewState =
        when (result) {
            is Result.Success -> when (result.data) {
                is GetCurbsideDataResult -> (viewState.value ?: ViewState(isLoading = false)).copy(isLoading = false)
                else -> throw IllegalArgumentException("Success is not handled for data = ${result.data}")
            }
            is Result.Error -> (viewState.value ?: ViewState(isLoading = false)).copy(isLoading = false)
            is Result.Loading -> (viewState.value ?: ViewState(isLoading = false)).copy(isLoading = true)
        }

    /**
     * A Success gives an effect only when its data is already a SelectOrderTypeEffect, so curbside
     * results give none here. A ServerException shows its errorDescription. Any other
     * non-connection error shows its localizedMessage, or "Unknown Exception" when that is null.
     */
    override fun toEffect(result: Result<*>): SelectOrderTypeEffect? = when (result) {
        is Result.Success -> result.data as? SelectOrderTypeEffect
        is Result.Error -> when (val error = result.exception) {
            is ServerException -> SelectOrderTypeEffect.ErrorEffect(
                TextMessage.CharSequenceTextMessage(error.errorDescription)
            )
            is ConnectionException -> SelectOrderTypeEffect.ConnectionErrorEffect
            else -> SelectOrderTypeEffect.ErrorEffect(
                TextMessage.CharSequenceTextMessage(error.localizedMessage ?: "Unknown Exception")
            )
        }
        is Result.Loading -> null
    }

    /**
     * Public because OrderTypeEventCollector calls it once curbside data is known to exist.
     */
    fun navigateToOrder(selection: OrderTypeSelection) {
        // The local name hides the property, so this.flowData refers to the data stored by OnInit.
        val flowData = selection.toOrderFlowData(this.flowData.location)
        applyEffect(Result.Success(SelectOrderTypeEffect.NavigateToOrderEffect(flowData)))
    }
}
