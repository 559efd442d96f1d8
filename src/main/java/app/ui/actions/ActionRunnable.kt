/*
 * When run, picks a customer-card flow; the untyped constructor values are read in order as the
 * card programs, the view model and the cards.
 */
package app.ui.actions

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel

class ActionRunnable(
    val payload: Any,
    val second: Any,
    val third: Any,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Every kind takes the else branch, so kind never changes the result.
        when (kind) {
            else -> {
            	val programs = payload as List<PaymentCardProgram>
            	val viewModel = second as CustomerCardsViewModel
            	val cards = third as List<CustomerCard>
                with(viewModel) {
                    // With exactly one program, the flow goes straight to registering that card;
                    // an empty list or several programs go to the card list instead.
                    if (programs.isNotEmpty() && programs.size == 1) {
                        handleFlowData(CustomerCardsFlowData.DirectRegisterCardsFlowData(programs.first()))
                    } else {
                        handleFlowData(CustomerCardsFlowData.ViewCustomerCardsFlowData(programs, cards))
                    }
                }
            }
        }
    }
}
