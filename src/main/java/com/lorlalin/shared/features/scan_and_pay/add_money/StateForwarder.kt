/*
 * Maps each observed value through relay. Each non-null result is dispatched through the binder as
 * a feature event to the controller's store.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class StateForwarder<T : Any>(val relay: (T) -> Any?, val dispatcher: Binder, val controller: AddMoneyControllerImpl) :
  Observer<T> {

  @Suppress("UNCHECKED_CAST")
  override fun onChanged(t: T) {
    relay(t)?.let {
      dispatcher.dispatchEvent(it as AddMoneyFeature.Event, controller.store)
    }
  }
}
