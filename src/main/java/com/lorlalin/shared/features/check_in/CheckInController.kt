/*
 * Connects a check-in screen to its view model and router. Callers push CheckInInput values
 * through input, which stores them in a SingleEventLiveData. After bind, an observer maps each
 * input to a view-model event, view-model effects are mapped to CheckInEffect values for the
 * router's effectHandler, and view state goes to the BaseView. bind finishes by sending
 * OnInitEvent with the flow data.
 */
package com.lorlalin.shared.features.check_in

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.access_codes.add.ContractStateObserver
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.SingleEventLiveData

interface CheckInController {

    /**
     * Entry point the screen calls. Each call replaces the value held by the inputs LiveData.
     */
    val input: (CheckInInput) -> Unit

    fun bind(baseContract: BaseView, flowData: CheckInFlowData, lifecycleOwner: LifecycleOwner)

    class CheckInControllerImpl constructor(
        val router: CheckInRouterSource,
        store: CheckInViewModel,
    ) : CheckInController {
        val viewModel: CheckInContract = store
        val inputs: SingleEventLiveData<CheckInInput> = SingleEventLiveData()
        override val input: (CheckInInput) -> Unit = { inputs.value = it };

        // Can be called again for the same lifecycle owner, for example after the view is
        // recreated.
        override fun bind(baseContract: BaseView, flowData: CheckInFlowData, lifecycleOwner: LifecycleOwner) {
            val contract = viewModel
            // Removes observers left by an earlier bind on this owner, so each effect and state
            // change reaches a single observer.
            contract.effects.removeObservers(lifecycleOwner)
            contract.viewState.removeObservers(lifecycleOwner)
            // Inputs are mapped to view model events, view model effects are mapped to router effects.
            inputs.observe(lifecycleOwner, CheckInEffectObserver(inputToEventMapper, this))
            contract.effects.observe(lifecycleOwner, CheckInRouterObserver(viewEffectToEffectMapper, this))
            contract.viewState.observe(lifecycleOwner, ContractStateObserver(baseContract, 1))
            // Sent last, so any effects or state the model emits for initialisation already have
            // observers attached.
            contract.handleEvent(CheckInContract.CheckInEvent.OnInitEvent(flowData))
        }
    }

    /**
     * The screen-side counterparts of a subset of CheckInEvent.
     */
    sealed class CheckInInput {

        data class OnInitInput constructor(val flowData: CheckInFlowData) : CheckInInput() {
            override fun toString(): String = "OnInit(flowData=$flowData)"
        };

        object OnRefreshInput : CheckInInput();

        object OnBackInput : CheckInInput();

        data class PermissionStatusInput constructor(
            val permission: String,
            val isAllowed: Boolean,
        ) : CheckInInput() {
            override fun toString(): String =
                "PermissionStatusEvent(permission=$permission, isAllowed=$isAllowed)"
        }

    }

    /**
     * Router-facing effects. NavigateToOrderReceiptEffect widens nextFlowData to the general
     * FlowData type.
     */
    sealed class CheckInEffect {

        object CloseEffect : CheckInEffect();

        data class RequestPermissionEffect constructor(val permission: String) : CheckInEffect()

        object NavigateBackEffect : CheckInEffect();

        object NavigateHomeEffect : CheckInEffect();

        data class CheckPermissionEffect constructor(val permission: String) : CheckInEffect()

        data class NavigateToOrderReceiptEffect constructor(
            val tableOrder: TableOrder,
            val restaurantId: Int,
            val restaurant: Location?,
            val nextFlowData: FlowData?,
        ) : CheckInEffect()

        data class NavigateToReceiptEffect constructor(
            val tableOrder: TableOrder,
            val customerName: String,
        ) : CheckInEffect()

        data class ErrorEffect constructor(val message: TextMessage) : CheckInEffect() {
            override fun toString(): String = "Error(message=$message)"
        }
    }

    /**
     * Implemented by whatever receives navigation. effectHandler is called once for each non-null
     * mapped effect.
     */
    interface CheckInRouterSource {
        val effectHandler: (CheckInEffect) -> Unit
    }
}
