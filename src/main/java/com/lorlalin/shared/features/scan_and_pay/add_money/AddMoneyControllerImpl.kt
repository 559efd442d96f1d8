/*
 * Implements the controller in two steps. Inputs are queued in a single-event relay. Once the view
 * exists, AddMoneyBindBlock wires the store, transformer, callbacks and view together through a
 * fresh DefaultBinder.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.util.SingleEventLiveData
import app.wiring.DefaultBinder

class AddMoneyControllerImpl(
  store: AddMoneyViewModel,
  val transformer: AddMoneyTransformer,
  val callbacks: AddMoneyController.OutputProvider
) : AddMoneyController {
  /**
   * The feature type of the store is the one the input and state forwarders send events to.
   */
  val store: AddMoneyFeature = store
  val inputRelay = SingleEventLiveData<AddMoneyController.Input>()

  override val input: (AddMoneyController.Input) -> Unit = AddMoneyInputSetter(inputRelay)

  override fun onViewCreated(viewLifecycleOwner: LifecycleOwner, view: AddMoneyViewImpl) {
    AddMoneyBindBlock(this, viewLifecycleOwner, view).invoke(DefaultBinder())
  }
}
