/*
 * Passes every Output it receives straight to the wrapped callback, without filtering or changing
 * it.
 */
package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.features.history.contracts.HistoryFlow.Output
import kotlin.jvm.internal.Lambda

internal class EventsToOutputInnerLambda(
  private val output: (Output) -> Unit,
) : Lambda<Unit>(1), (Output) -> Unit {
  override fun invoke(p1: Output) {
    output(p1)
  }
}
