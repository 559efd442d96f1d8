/*
 * Debounces calls. Each call cancels the job stored in the shared reference and launches a new one
 * that forwards its argument after waitMs, so only the last call in a burst arrives.
 */
package com.lorlalin.shared.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class CoroutineUtilsKtDebounce1<T>(
  val debounceJob: Ref.ObjectRef<Job?>,
  val coroutineScope: CoroutineScope,
  val destinationFunction: (T) -> Unit,
) : (T) -> Unit {
  /**
   * Example: calls at 0 and 200 ms forward only the second argument, at 500 ms.
   */
  val waitMs: Long = 300L

  // Cancels any pending call and schedules a new one after waitMs.
  override operator fun invoke(param: T) {
    debounceJob.element?.cancel()
    debounceJob.element = coroutineScope.launch {
      delay(waitMs)
      destinationFunction(param)
    }
  }
}
