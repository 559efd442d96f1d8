/*
 * Turns a flow of Result2<Direction> into a flow of Result2<GetDirectionResult>, passing each
 * upstream value on as one mapped value, in order.
 */
package com.lorlalin.shared.domain.usecases.location

import app.api2.Result2
import com.lorlalin.shared.data.ui.Direction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DirectionResultFlow(private val source: Flow<Result2<Direction>>) : Flow<Result2<GetDirectionResult>> {
    /**
     * Each collect starts a new collection of source, so upstream work runs once per collector.
     */
    override suspend fun collect(collector: FlowCollector<Result2<GetDirectionResult>>) {
        source.collect(object : FlowCollector<Result2<Direction>> {
            override suspend fun emit(value: Result2<Direction>) {
                // Only Success is rewrapped; Loading passes through unchanged and Error keeps its
                // original exception.
                collector.emit(
                    when (value) {
                        is Result2.Success -> Result2.Success(GetDirectionResult(value.data))
                        is Result2.Loading -> Result2.Loading
                        is Result2.Error -> Result2.Error(value.exception)
                    }
                )
            }
        })
    }
}
