/*
 * Hands each value the collected flow emits directly to the view model's applyResult.
 */
package app.viewstate

import app.api2.Result2
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each collected result to the view model. */
class CpgStateCollector<in T : Any?>(private val flowHandler: LocationIdentifierViewModel) :
    FlowCollector<T> {
    override suspend fun emit(triggerEvent: T) {
        // Emitted values must be non-null Result2 instances, or this cast throws.
        flowHandler.applyResult(triggerEvent as Result2<*>)
    }
}
