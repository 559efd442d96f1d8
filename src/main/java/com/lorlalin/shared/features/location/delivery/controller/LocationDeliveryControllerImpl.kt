package com.lorlalin.shared.features.location.delivery.controller

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.location.delivery.LocationDeliveryViewModel
import com.lorlalin.shared.features.location.delivery.mapper.controllerInputToStoreEvent
import com.lorlalin.shared.features.location.delivery.mapper.storeEffectToControllerOutput
import com.lorlalin.shared.features.location.delivery.mapper.storeEffectToViewInput
import com.lorlalin.shared.features.location.delivery.mapper.storeViewStateToViewState
import com.lorlalin.shared.features.location.delivery.mapper.viewOutputToStoreEvent
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import app.location.delivery.LocationDeliveryContract
import app.wiring.DefaultBinder

internal class LocationDeliveryControllerImpl(presenter: LocationDeliveryController.EffectSource, store: LocationDeliveryViewModel) : LocationDeliveryController {

    @JvmField internal val presenter = presenter
    @JvmField internal val viewModel: LocationDeliveryContract = store
    /**
     * input only stores the event; it reaches the store once onViewCreated has attached
     * InputObserver.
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
        // One binder is shared by every observer registered below.
        val binder = DefaultBinder()
        // Observers for this owner are removed first, so calling onViewCreated again with the same
        // owner does not attach duplicate state or event observers.
        viewModel.getState().removeObservers(lifecycleOwner)
        viewModel.getEvents().removeObservers(lifecycleOwner)
        // getState has two observers: this one maps state to controller output, the later one to
        // view input.
        viewModel.getState().observe(
            lifecycleOwner,
            EffectObserver(storeEffectToControllerOutput, binder, this)
        )
        inputEvents.observe(
            lifecycleOwner,
            InputObserver(
                controllerInputToStoreEvent, binder, this
            )
        )
        locationDeliveryView.observeOutput(
            lifecycleOwner,
            ActionObserver(
                viewOutputToStoreEvent, binder, this
            )
        )
        viewModel.getEvents().observe(
            lifecycleOwner,
            DeliveryViewOutputObserver(
                storeViewStateToViewState,
                binder,
                locationDeliveryView
            )
        )
        viewModel.getState().observe(
            lifecycleOwner,
            DeliveryViewOutputWithInputObserver(
                storeEffectToViewInput,
                binder,
                locationDeliveryView
            )
        )
        // bind runs last, after every observer is attached.
        locationDeliveryView.bind(lifecycleOwner, baseContract, savedInstanceState)
    }

}
