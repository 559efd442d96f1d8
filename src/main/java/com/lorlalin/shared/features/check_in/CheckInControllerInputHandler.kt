/*
 * Adapts a controller input into a function call: each invocation replaces the value held in the
 * controller's inputs with the given input.
 */
package com.lorlalin.shared.features.check_in

import com.lorlalin.shared.features.check_in.CheckInController.CheckInInput
import com.lorlalin.shared.features.check_in.CheckInController.CheckInControllerImpl

internal class CheckInControllerInputHandler(private val controllerImpl: CheckInControllerImpl):
    (CheckInInput) -> Unit {
  override fun invoke(args: CheckInInput) {
    run {
      controllerImpl.inputs.value = args
    }
  }
}
