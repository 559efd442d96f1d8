/*
 * Each value from the flow goes to the view model's applyResult, cast to Result2; a value of
 * another type makes emit throw.
 */
package cardregistration

import app.api2.Result2
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import kotlinx.coroutines.flow.FlowCollector

class PendingCardStateCollector<T>(val viewModel: CustomerCardsViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
