/*
 * Connects a sign-up options view to its view model and navigator. Callers push Input through the
 * input function, which stores it in single-event live data. onViewCreated then attaches six
 * mapped observers on one lifecycle owner and one shared binder. These observers send view events
 * to this controller as events and as outputs, view state to the view as a model and to this
 * controller as output, effects to this controller, and stored inputs to this controller as list
 * intents. Only after that is sign-up started.
 */
package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.registration.signup_options.mapper.effectToOutput
import com.lorlalin.shared.features.registration.signup_options.mapper.inputToListIntent
import com.lorlalin.shared.features.registration.signup_options.mapper.signUpOptionStateToModel
import com.lorlalin.shared.features.registration.signup_options.mapper.stateToOutput
import com.lorlalin.shared.features.registration.signup_options.mapper.signUpOptionsViewEventToEvent
import com.lorlalin.shared.features.registration.signup_options.mapper.signUpOptionsViewEventToOutput
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.util.SingleEventLiveData
import app.wiring.DefaultBinder

class SignUpOptionsControllerImpl(
        val navigator: SignUpOptionsController.Navigator,
        val viewModel: SignUpOptionsContract
        ) : SignUpOptionsController {

    /**
     * Receives every value passed to input; onViewCreated observes it through inputToListIntent.
     */
    val inputData = SingleEventLiveData<SignUpOptionsController.Input>()
    override val input: (SignUpOptionsController.Input) -> Unit = { inputData.setValue(it) }

    override fun onViewCreated(signUpOptionsView: SignUpOptionsView, lifecycleOwner: LifecycleOwner, data: FlowData) {
        // Set first so the StartSignUp event sent at the end is handled with this screen's flow
        // data.
        viewModel.setFlowData(data)
        // Wires the view, the view model and this controller together through mapped observers
        val observeBinder = DefaultBinder()
        signUpOptionsView.observe(lifecycleOwner, UiActionObserver(signUpOptionsViewEventToEvent, observeBinder, this))
        viewModel.viewState.observe(lifecycleOwner, ModelObserver(signUpOptionStateToModel, observeBinder, signUpOptionsView))
        viewModel.effects.observe(lifecycleOwner, EffectObserver(effectToOutput, observeBinder, this))
        // viewState has a second observer here, so each state both renders the view and may
        // produce an output.
        viewModel.viewState.observe(lifecycleOwner, SecondaryEffectObserver(stateToOutput, observeBinder, this))
        signUpOptionsView.observe(lifecycleOwner, TertiaryEffectObserver(signUpOptionsViewEventToOutput, observeBinder, this))
        inputData.observe(lifecycleOwner, ActionObserver(inputToListIntent, observeBinder, this))
        // Sent last, after every observer is attached, so the state and effects it produces reach
        // them.
        viewModel.handleEvent(SignUpOptionsContract.UiAction.StartSignUp)
    }
}
