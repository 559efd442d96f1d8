package com.lorlalin.shared.util

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow which applies a [transform] to the data of emitted successes, then emits the resulting
 * object. Other results are passed through unchanged.
 *
 * @param upstream Upstream
 * @param transform Transformation function.
 */
class MapSuccessFlow(
  private val upstream: Flow<Result<Any>>,
  private val transform: (Any) -> Any,
) : Flow<Result<Any>> {
  /**
   * Error and Loading pass through as the same instance; transform runs once per success, and
   * anything it throws ends collection.
   */
  override suspend fun collect(collector: FlowCollector<Result<Any>>) {
    upstream.collect {
      collector.emit(
        when (it) {
          is Result.Success ->  Result.Success(transform(it.data))

          else -> it
        }
      )
    }
  }
}
