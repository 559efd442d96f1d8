package com.lorlalin.shared.util

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow which applies a [transform] to any exceptions emitted on an upstream flow and emits the
 * result as a success.
 *
 * @param upstream Upstream
 * @param transform Function to apply to exceptions.
 */
class MapErrorToSuccessFlow(
  private val upstream: Flow<Result<Any>>,
  private val transform: (Exception) -> Any,
) : Flow<Result<Any>> {
  /**
   * Exceptions thrown by upstream or by transform are not caught here; they end collection.
   */
  override suspend fun collect(collector: FlowCollector<Result<Any>>) {
    upstream.collect {
      collector.emit(
        when (it) {
          is Result.Error -> Result.Success(transform(it.exception))

          else -> it
        }
      )
    }
  }
}
