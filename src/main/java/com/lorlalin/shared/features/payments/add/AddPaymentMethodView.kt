/*
 * Chooser view holding the layout binding and the factory that builds list rows. It emits
 * AddPaymentMethodUiEvent through sendEvent.
 */
package com.lorlalin.shared.features.payments.add

import com.lorlalin.orderon.databinding.FragmentAddPaymentMethodBinding
import com.lorlalin.shared.base.ToolbarSimple
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer

class AddPaymentMethodView(
        val binding: FragmentAddPaymentMethodBinding,
        val itemFactory: PaymentMethodTypeItemFactory
) : BaseEventViewModel<Model, AddPaymentMethodUiEvent>()
{
    /**
     * Each rendered Model is broadcast to the listeners. The only listener,
     * PaymentMethodTypesRenderer, rebuilds the rows.
     */
    override val renderer: StateRenderer<Model> = StateBroadcaster<Model>().apply {
        listeners.add( PaymentMethodTypesRenderer( view = this@AddPaymentMethodView ) )
    }
    
    init {
        // The toolbar's back arrow sends NavigateBack, which the binder maps to a Cancelled
        // output.
        binding.toolbar.setNavigationOnClickListener { sendEvent( AddPaymentMethodUiEvent.NavigateBack ) }
    }
}
