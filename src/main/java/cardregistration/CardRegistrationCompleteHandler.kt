/*
 * Turns an OnCustomerCardGeneratedResult action into navigation: CardRegistrationNavigator
 * registers this interceptor with the activity router, and handling an action shows that
 * navigator's completed screen for the generated card.
 */
package cardregistration

import actions.Action
import actions.ActionInterceptor
import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteFragment
import com.lorlalin.shared.features.scan_and_pay.add_money.OnCustomerCardGeneratedResult

class CardRegistrationCompleteHandler(private val navigator: CardRegistrationNavigator) :
    ActionInterceptor<OnCustomerCardGeneratedResult>(OnCustomerCardGeneratedResult::class.java) {

    override fun handle(action: Action) {
        // The cast throws ClassCastException if an action of any other type reaches this handler.
        val result = action as OnCustomerCardGeneratedResult
        val flowData = CustomerCardRegistrationCompleteFragment.CardRegistrationCompleteFlowData.ForGeneratedCardFlowData
        navigator.navigateToCompleted(flowData, result.customerCard)
    }
}
