/*
 * Renders the chooser list from a Model and rebuilds the rows only when the type list changes.
 * Each row is created by the view's itemFactory, bound to its type and wired to send
 * PaymentMethodTypeClicked through the view.
 */
package com.lorlalin.shared.features.payments.add

import android.view.LayoutInflater
import android.widget.LinearLayout
import app.viewmodel.StateRenderer

class PaymentMethodTypesRenderer( private val view: AddPaymentMethodView ) : StateRenderer<Model> {
    
    /**
     * The last rendered list, which is null until the first render.
     */
    private var items: List<AddPaymentMethodType>? = null
    
    override fun render( state: Model ) {
        // The new list is stored before the comparison. The first render always builds, and an
        // equal list renders nothing: rendering [CREDIT_CARD] twice builds the rows once.
        val oldItems = this.items
        val newItems = state.types
        this.items = newItems
    
        (oldItems == null || newItems != oldItems ).let { changed ->
            if( !changed ) {
                return
            }
        }
        
        view.binding.paymentMethodTypes.run {
            // Old rows are cleared so the container holds exactly one row per current type, in
            // order.
            removeAllViews()
    
            val layoutInflater = LayoutInflater.from( context )
    
            newItems.forEach { type ->
                view.itemFactory.createItem( inflater = layoutInflater, layout = this ).run {
                    bind( type )
                    // The binder turns this tap event into GotoAddPaymentMethod for the tapped
                    // type.
                    setOnItemClick { view.sendEvent( AddPaymentMethodUiEvent.PaymentMethodTypeClicked( type ) ) }
                    addView( root )
                }
            }
        }
    }
}
