/*
 * Passes each value the collected flow emits straight to the view model's applyResult.
 */
package app.viewstate

import app.api2.Result2
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each collected result to the view model. */
class CpgSelectionCollector<in T : Any?>(private val flowHandler: LocationIdentifierViewModel) :
    FlowCollector<T> {
        override suspend fun emit(triggerEvent: T) {
            // The cast throws for any emitted value that is not a non-null Result2.
            flowHandler.applyResult(triggerEvent as Result2<*>)
        }
}
