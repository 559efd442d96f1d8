/*
 * Drives the add-payment chooser screen by wiring the view's UI events to navigator outputs. It
 * also decides from the flow data whether the chooser is shown at all. Each view event is turned
 * into an output and passed to the function returned by the navigator's getOutputHandler(). The
 * number of types in flowData picks one of three paths: show the list, skip straight to the single
 * type, or fail.
 */
package com.lorlalin.shared.features.payments.add

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData

class AddPaymentMethodBinder(
        val navigator: AddPaymentMethodController.OutputHandlerProvider,
        private val flowData: AddPaymentMethodDialog.AddPaymentMethodFlowData
) : AddPaymentMethodController {
    
    private val events: SingleEventLiveData<AddPaymentMethodController.Input> = SingleEventLiveData()
    
    /* ############################################ INP ############################################ */
    override fun bind( view: AddPaymentMethodView?, lifecycleOwner: LifecycleOwner, viewModel: AddPaymentMethodViewModel, baseContract: BaseView ) {
        // Observers from an earlier bind on the same owner are removed first, so calling bind
        // again does not leave duplicate observers on the view model's streams.
        viewModel.viewState.apply {
            removeObservers( lifecycleOwner )
        }
        viewModel.effects.apply {
            removeObservers( lifecycleOwner )
        }
        
        events.observe( lifecycleOwner ) {
        }
        
        view?.observe( lifecycleOwner ) {
            // A tapped type becomes GotoAddPaymentMethod without animation, and back navigation
            // becomes Cancelled.
            when( it ) {
                is AddPaymentMethodUiEvent.PaymentMethodTypeClicked -> {navigator.getOutputHandler()(AddPaymentMethodController.Output.GotoAddPaymentMethod(type = it.type, noAnimation = true))}
                is AddPaymentMethodUiEvent.NavigateBack -> {navigator.getOutputHandler()(AddPaymentMethodController.Output.Cancelled)}
            }
        }
    
        viewModel.viewState.observe( lifecycleOwner ) {
        }
    
        viewModel.effects.observe( lifecycleOwner ) {
        }
    
        // Example: types [CREDIT_CARD, GIFT_CARD] render the chooser list, [PAY_PAL] goes directly
        // to GotoAddPaymentMethod(PAY_PAL), and an empty list throws.
        when( flowData.types.size ) {
            in 2..Int.MAX_VALUE -> {
                view?.render( Model( types = flowData.types ) )
            }
            1 -> {
                val singleType = flowData.types.singleOrNull()
                // With exactly one entry, singleOrNull returns it; CREDIT_CARD is the fallback
                // when it returns null.
                navigator.getOutputHandler()( AddPaymentMethodController.Output.GotoAddPaymentMethod( type = singleType ?: AddPaymentMethodType.CREDIT_CARD, noAnimation = true ))
            }
            else -> {
                throw IllegalStateException( "At least 1 payment method type required" )
            }
        }
    }
}
