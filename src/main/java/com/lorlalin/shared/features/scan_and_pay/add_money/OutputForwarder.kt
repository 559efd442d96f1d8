/*
 * An observer that maps each value through relay. Each non-null result is cast to Output and sent
 * through the binder to the host's callbacks.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class OutputForwarder<T : Any>(val relay: (T) -> Any?, val dispatcher: Binder, val controller: AddMoneyControllerImpl) :
  Observer<T> {

  @Suppress("UNCHECKED_CAST")
  override fun onChanged(t: T) {
    relay(t)?.let {
      dispatcher.sendOutput(it as AddMoneyController.Output, controller.callbacks.output)
    }
  }
}
