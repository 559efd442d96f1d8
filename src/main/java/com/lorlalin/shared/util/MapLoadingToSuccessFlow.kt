package com.lorlalin.shared.util

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow which replaces any loading state emitted on an upstream flow with a success holding the
 * value of [transform].
 *
 * @param upstream Upstream
 * @param transform Function producing the value emitted in place of loading.
 */
class MapLoadingToSuccessFlow(
  private val upstream: Flow<Result<Any>>,
  private val transform: () -> Any,
) : Flow<Result<Any>> {
  override suspend fun collect(collector: FlowCollector<Result<Any>>) {
    upstream.collect {
      collector.emit(
        when (it) {
          // Matched by equality; transform runs again for each Loading, so every loading state
          // yields its own success value.
          Result.Loading -> Result.Success(transform())

          else -> it
        }
      )
    }
  }
}
