/*
 * Hands each collected flow value to the view model's applyResult, casting it to Result2 first,
 * which throws for any other type.
 */
package cardregistration

import app.api2.Result2
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import kotlinx.coroutines.flow.FlowCollector

class DeletedCardStateCollector<T>(val viewModel: CustomerCardsViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
