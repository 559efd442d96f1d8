/*
 * Attaches a handler to the dialog's router that listens for AddCreditCardAction and turns it into
 * the flow's final AddPaymentMethodResult. A card that was added and a dismissal are both
 * delivered back through the same router, and then the dialog is closed. A change of payment
 * processor to FreedomPay starts FreedomPayActivity from the dialog for a result. Other processors
 * are ignored.
 */
package com.lorlalin.shared.features.payments.add

import actions.Action
import actions.ActionInterceptor
import android.content.Intent
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardAction
import com.lorlalin.shared.features.payments.freedom_pay.FreedomPayActivity
import app.payment.PaymentFlow

/**
 * All wiring happens in init, so constructing an instance is what registers the handler on
 * dialog.router.
 */
@Suppress("unused")
class AddPaymentMethodCoordinator(
        val dialog: AddPaymentMethodDialog,
        val settings: AppSettings,
        val navigator: PaymentFlow
)
{
    init
    {
        dialog.router
                .addHandler(object : ActionInterceptor<AddCreditCardAction>( AddCreditCardAction::class.java )
                {
                    override fun handle(action: Action)
                    {
                        when(action)
                        {
                            is AddCreditCardAction.CreditCardAdded ->
                            {
                                // The last four digits reported by the card action are carried
                                // into the result unchanged and may be null.
                                deliverResult(AddPaymentMethodResult.PaymentMethodAdded(AddPaymentMethodType.CREDIT_CARD, action.last4digits))
                            }
                            
                            // Dismissed is matched by equality rather than by type, so the flow
                            // ends as Cancelled.
                            AddCreditCardAction.Dismissed ->
                            {
                                deliverResult( AddPaymentMethodResult.Cancelled )
                            }
                            
                            is AddCreditCardAction.PaymentProcessorChanged ->
                            {
                                // Only FreedomPay has an action here; any other processor value
                                // leaves the dialog open and changes nothing.
                                when(action.paymentProcessor)
                                {
                                    DefaultSettings.PaymentProcessor.FreedomPay ->
                                    {
                                        val intent = Intent(dialog.requireContext(), FreedomPayActivity::class.java)
                                        // The activity result returns to the dialog with request
                                        // code 1, so the dialog must handle that code.
                                        dialog.startActivityForResult(intent, 1)
                                    }
                                    
                                    else ->
                                    {
                                    }
                                }
                            }
                        }
                    }
                })
    }
    
    /**
     * The result is handed to the router before the dialog is dismissed, so every delivered
     * outcome also closes the dialog.
     */
    internal fun deliverResult( result: AddPaymentMethodResult )
    {
        dialog.router.handleAction( result )
        dialog.dismiss()
    }
}
