package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.registration.signup_options.mapper.effectToOutput
import com.lorlalin.shared.features.registration.signup_options.mapper.inputToListIntent
import com.lorlalin.shared.features.registration.signup_options.mapper.signUpOptionStateToModel
import com.lorlalin.shared.features.registration.signup_options.mapper.stateToOutput
import com.lorlalin.shared.features.registration.signup_options.mapper.viewEventToEvent
import com.lorlalin.shared.features.registration.signup_options.mapper.viewEventToOutput
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.util.SingleEventLiveData
import mvi.ObserveBinder
import view.SignUpOptionsViewContract

class SignUpOptionsControllerImpl(
        val navigator: SignUpOptionsController.Navigator,
        val viewModel: SignUpOptionsContract
        ) : SignUpOptionsController {

    val inputData = SingleEventLiveData<SignUpOptionsController.Input>()
    /**
     * The value is held in inputData and reaches the view model only once onViewCreated has bound
     * an observer to it.
     */
    override val input: (SignUpOptionsController.Input) -> Unit = { inputData.setValue(it) }

    override fun onViewCreated(signUpOptionsView: SignUpOptionsViewContract.View, lifecycleOwner: LifecycleOwner, data: FlowData) {
        // Flow data is set before any observer is bound and before Load is sent, so the view model
        // already has it when loading starts.
        viewModel.setFlowData(data)
        // Wires the view, the view model and this controller together through mapped observers
        val observeBinder = ObserveBinder()
        signUpOptionsView.observe(lifecycleOwner, observeBinder.bind(viewEventToEvent, this))
        viewModel.state().observe(lifecycleOwner, observeBinder.bindEffect(signUpOptionStateToModel, signUpOptionsView))
        viewModel.states().observe(lifecycleOwner, observeBinder.bindState(effectToOutput, this))
        // A second observer on the same state stream maps it to navigator outputs, not to the
        // view.
        viewModel.state().observe(lifecycleOwner, observeBinder.bindEffect(stateToOutput, this))
        signUpOptionsView.observe(lifecycleOwner, observeBinder.bind(viewEventToOutput, this))
        inputData.observe(lifecycleOwner, observeBinder.bindAction(inputToListIntent, this))
        // Load is sent last, after every observer is attached, so the states it produces reach
        // both the view and this controller.
        viewModel.onEvent(SignUpOptionsContract.Event.Load)
    }
}
