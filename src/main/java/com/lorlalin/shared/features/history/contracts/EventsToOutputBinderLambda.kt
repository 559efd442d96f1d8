/*
 * Given a Binder, sends the stored output through sendOutput to a forwarder wrapping the output
 * callback.
 */
package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.features.history.contracts.HistoryFlow.Output
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

internal class EventsToOutputBinderLambda(
  private val `value`: Output,
  private val `output`: (Output) -> Unit,
) : Lambda<Unit>(1),
    (Binder) -> Unit {

  override fun invoke(p1: Binder) {
    p1.sendOutput(value, EventsToOutputInnerLambda(output))
  }
}
