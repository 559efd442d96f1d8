package com.lorlalin.shared.features.check_in

/**
 * Each input replaces the last value in the controller's input state.
 */
internal class CheckInControllerInputHandler(private val controllerImpl: CheckInControllerImpl):
    (CheckInInput) -> Unit {
  override fun invoke(args: CheckInInput) {
    run {
      controllerImpl.inputState.value = args
    }
  }
}
