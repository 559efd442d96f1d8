/*
 * Sends each collected value to the view model's applyResult once it is cast to Result2, which
 * fails for values of other types.
 */
package cardregistration

import app.api2.Result2
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import kotlinx.coroutines.flow.FlowCollector

class RegisteredCardStateCollector<T>(val viewModel: CustomerCardsViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
