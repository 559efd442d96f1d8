/*
 * Bundles the view model, seen as its presenter contract, with an output handler and a
 * single-event LiveData of inputs. The input lambda sets that LiveData's value, and the three
 * getters return these same objects.
 */
package com.lorlalin.shared.features.location.confirm

import com.lorlalin.shared.util.SingleEventLiveData

class ConfirmLocationControllerImpl(
  store: ConfirmLocationViewModel,
  outputHandler: OutputHandlerProvider
) {
  val store: ConfirmLocationPresenterContract = store
  val outputHandler: OutputHandlerProvider = outputHandler
  val inputEvents = SingleEventLiveData<ConfirmLocationInput>()
  val input: (ConfirmLocationInput) -> Unit = { inputEvents.value = it }

  // The names the dialog and its handlers read these by.
  val viewModel: ConfirmLocationPresenterContract get() = store
  val outputProvider: OutputHandlerProvider get() = outputHandler
  val inputs: SingleEventLiveData<ConfirmLocationInput> get() = inputEvents
}
