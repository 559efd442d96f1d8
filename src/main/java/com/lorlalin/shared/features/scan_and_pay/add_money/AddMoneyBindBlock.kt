/*
 * Connects the add-money controller, its store and the view for one lifecycle owner. When invoked
 * with a Binder, it registers six observers bound to that lifecycle, and each one maps values
 * through a relay taken from the transformer. Store view state goes to the view. Store effects go
 * both to output and to view input. The input relay and view events become events or output for
 * the binder and the controller.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

internal class AddMoneyBindBlock(
  private val controller: AddMoneyControllerImpl,
  private val lifecycleOwner: LifecycleOwner,
  private val view: AddMoneyViewImpl
) : (Binder) -> Unit {
  override fun invoke(binder: Binder) {
    with(controller) {
      with(store) {
        viewState.observe(
          lifecycleOwner,
          ChangeForwarder(
            relay = transformer.viewStateToModel,
            dispatcher = binder,
            presenter = view
          )
        )
        // Effects are observed twice, so each effect reaches both the output forwarder and the
        // view's input forwarder.
        effects.observe(
          lifecycleOwner,
          OutputForwarder(
            relay = transformer.effectToOutput,
            dispatcher = binder,
            controller = controller
          )
        )
        effects.observe(
          lifecycleOwner,
          PresenterInputForwarder(
            relay = transformer.effectToViewInput,
            presenter = view
          )
        )
      }
      inputRelay.observe(
        lifecycleOwner,
        InputForwarder(
          relay = transformer.inputToEvent,
          dispatcher = binder,
          controller = controller
        )
      )
      view.observe(
        lifecycleOwner,
        StateForwarder(
          relay = transformer.viewEventToEvent,
          dispatcher = binder,
          controller = controller
        )
      )
      view.observe(
        lifecycleOwner,
        OutputRetainForwarder(
          relay = transformer.viewEventToOutput,
          dispatcher = binder,
          controller = controller
        )
      )
    }
  }
}
