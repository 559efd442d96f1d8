/*
 * Forwards every collected value to the view model's applyResult; the cast to Result2 throws when
 * a value has another type.
 */
package cardregistration

import app.api2.Result2
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import kotlinx.coroutines.flow.FlowCollector

class FailedCardStateCollector<T>(val viewModel: CustomerCardsViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
