package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class InputForwarder<T : Any>(val relay: (T) -> Any?, val dispatcher: Binder, val controller: AddMoneyControllerImpl) : Observer<T> {

  // Mapped values that are not null go to the controller's store
  @Suppress("UNCHECKED_CAST")
  override fun onChanged(t: T) {
    relay(t)?.let {
      // A non-null value that is not an AddMoneyFeature.Event throws ClassCastException here.
      dispatcher.dispatchEvent(it as AddMoneyFeature.Event, controller.store)
    }
  }
}
