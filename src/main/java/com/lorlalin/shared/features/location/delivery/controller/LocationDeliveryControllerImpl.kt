/*
 * Wires the location delivery view, the controller's input and the view model's state and effects
 * together through LiveData observers tied to one lifecycle owner. Controller input events and
 * view actions are mapped into store events. Effects from the view model are mapped both to
 * controller output and to view input, and store view states are mapped into states for the view.
 * All observers from one bindView call share one DefaultBinder, and the view binds itself last.
 */
package com.lorlalin.shared.features.location.delivery.controller

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.location.delivery.LocationDeliveryViewModel
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryControllerInputToLocationDeliveryStoreEvent
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryStoreEffectToLocationDeliveryControllerOutput
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryStoreEffectToLocationDeliveryViewInput
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryStoreViewStateToLocationDeliveryViewState
import com.lorlalin.shared.features.location.delivery.mapper.locationDeliveryViewOutputToLocationDeliveryStoreEvent
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import app.location.delivery.LocationDeliveryContract
import app.wiring.DefaultBinder

class LocationDeliveryControllerImpl(presenter: LocationDeliveryController.EffectSource, store: LocationDeliveryViewModel) : LocationDeliveryController {

    /**
     * Exposed to EffectListener, which forwards effects to this presenter's effects() function.
     */
    @JvmField internal val presenter = presenter
    @JvmField internal val viewModel: LocationDeliveryContract = store
    /**
     * Input calls are only buffered here; they reach the store through the InputObserver that
     * bindView attaches.
     */
    private val inputEvents: SingleEventLiveData<LocationDeliveryController.LocationDeliveryEvent> = SingleEventLiveData<LocationDeliveryController.LocationDeliveryEvent>()
    override val input: (LocationDeliveryController.LocationDeliveryEvent) -> Unit = { event: LocationDeliveryController.LocationDeliveryEvent ->
        inputEvents.setValue(event)
    }

    override fun bindView(
        locationDeliveryView: LocationDeliveryView,
        lifecycleOwner: LifecycleOwner,
        baseContract: BaseView,
        savedInstanceState: Bundle?,
    ) {
        val binder = DefaultBinder()
        // Removing this owner's earlier effect and state observers first keeps repeated bindView
        // calls from stacking duplicate observers on the view model.
        viewModel.effects.removeObservers(lifecycleOwner)
        viewModel.viewState.removeObservers(lifecycleOwner)
        // Effects are observed twice: here with the mapper to controller output plus this
        // controller, and again below with the mapper to view input.
        viewModel.effects.observe(
            lifecycleOwner,
            EffectObserver(locationDeliveryStoreEffectToLocationDeliveryControllerOutput, binder, this)
        )
        // Buffered input events are observed with the mapper from controller input to store
        // events, the shared binder and this controller.
        inputEvents.observe(
            lifecycleOwner,
            InputObserver(
                locationDeliveryControllerInputToLocationDeliveryStoreEvent, binder, this
            )
        )
        // View actions are observed with the mapper from view output to store events, so they
        // reach the store alongside controller input.
        locationDeliveryView.observe(
            lifecycleOwner,
            ActionObserver(
                locationDeliveryViewOutputToLocationDeliveryStoreEvent, binder, this
            )
        )
        // Each store view state is mapped through the view-state mapper and handed to the view.
        viewModel.viewState.observe(
            lifecycleOwner,
            DeliveryViewOutputObserver(
                locationDeliveryStoreViewStateToLocationDeliveryViewState,
                binder,
                locationDeliveryView
            )
        )
        viewModel.effects.observe(
            lifecycleOwner,
            DeliveryViewOutputWithInputObserver(
                locationDeliveryStoreEffectToLocationDeliveryViewInput,
                binder,
                locationDeliveryView
            )
        )
        // The view binds only after every observer is registered, and it receives the saved state
        // bundle, which Android passes as null on a first start.
        locationDeliveryView.bind(lifecycleOwner, baseContract, savedInstanceState)
    }

}
