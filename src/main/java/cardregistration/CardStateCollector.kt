/*
 * Passes each value collected from the flow to the view model's applyResult, after a cast to
 * Result2 that throws for other types.
 */
package cardregistration

import app.api2.Result2
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import kotlinx.coroutines.flow.FlowCollector

class CardStateCollector<T>(val viewModel: CustomerCardsViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
